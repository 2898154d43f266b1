/*
 * View event carrying an int array named location, stored by reference and not copied.
 */
package com.lanvivik.android.events;

public class AnswersSortTypeListToggledViewEvent implements OttoEventInterface {

    public int[] location;

    public AnswersSortTypeListToggledViewEvent(int[] location) {
        this.location = location;
    }
}
