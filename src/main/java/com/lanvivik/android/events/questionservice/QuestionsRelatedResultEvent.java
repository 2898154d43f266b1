/*
 * Carries a Questions result; a separate class from the search event, so handlers for one never
 * receive the other.
 */
package com.lanvivik.android.events.questionservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.models.bizz.Questions;

public class QuestionsRelatedResultEvent extends BaseEvent<Questions> {

    public QuestionsRelatedResultEvent() {
        super();
    }

    public QuestionsRelatedResultEvent(Questions result) {
        super(result);
    }
}
