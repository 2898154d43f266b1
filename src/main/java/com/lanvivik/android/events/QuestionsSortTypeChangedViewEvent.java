/*
 * View event that carries a QuestionsSortType in a public field, set by its only constructor.
 */
package com.lanvivik.android.events;

import com.lanvivik.android.models.bizz.QuestionsSortType;

public class QuestionsSortTypeChangedViewEvent implements OttoEventInterface {

    public QuestionsSortType sortType;

    public QuestionsSortTypeChangedViewEvent(QuestionsSortType sortType) {
        this.sortType = sortType;
    }
}
