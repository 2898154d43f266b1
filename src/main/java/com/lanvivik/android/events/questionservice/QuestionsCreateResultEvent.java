/*
 * Carries one Question result; two other events in this package carry Question too, told apart
 * only by class.
 */
package com.lanvivik.android.events.questionservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.models.bizz.Question;

public class QuestionsCreateResultEvent extends BaseEvent<Question> {

    public QuestionsCreateResultEvent() {
        super();
    }

    public QuestionsCreateResultEvent(Question result) {
        super(result);
    }
}
