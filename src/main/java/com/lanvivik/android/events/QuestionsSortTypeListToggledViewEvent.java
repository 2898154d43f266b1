/*
 * Empty view event with no fields; its type alone is the signal.
 */
package com.lanvivik.android.events;

public class QuestionsSortTypeListToggledViewEvent implements OttoEventInterface {

    public QuestionsSortTypeListToggledViewEvent() {
    }
}
