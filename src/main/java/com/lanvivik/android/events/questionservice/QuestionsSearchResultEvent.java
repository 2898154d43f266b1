/*
 * Carries a Questions result; isFail depends only on the error field, so a null result with no
 * error is not a failure.
 */
package com.lanvivik.android.events.questionservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.models.bizz.Questions;

public class QuestionsSearchResultEvent extends BaseEvent<Questions> {

    public QuestionsSearchResultEvent() {
        super();
    }

    public QuestionsSearchResultEvent(Questions result) {
        super(result);
    }
}
