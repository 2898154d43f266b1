/*
 * View event that carries an AnswersSortType in a public field, set once by its only constructor.
 */
package com.lanvivik.android.events;

import com.lanvivik.android.models.bizz.AnswersSortType;

public class AnswersSortTypeChangedViewEvent implements OttoEventInterface {

    public AnswersSortType sortType;

    public AnswersSortTypeChangedViewEvent(AnswersSortType sortType) {
        this.sortType = sortType;
    }
}
