/*
 * Carries the Question result; the no-argument constructor gives a null result and an empty extras
 * Bundle.
 */
package com.lanvivik.android.events.questionservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.models.bizz.Question;

public class QuestionsUpdateResultEvent extends BaseEvent<Question> {

    public QuestionsUpdateResultEvent() {
        super();
    }

    public QuestionsUpdateResultEvent(Question result) {
        super(result);
    }
}
