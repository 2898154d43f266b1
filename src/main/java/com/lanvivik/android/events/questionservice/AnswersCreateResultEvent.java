/*
 * Carries one Answer result; the AnswersGetInfo and AnswersUpdate events carry the same type,
 * separated only by class.
 */
package com.lanvivik.android.events.questionservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.models.bizz.Answer;

public class AnswersCreateResultEvent extends BaseEvent<Answer> {

    public AnswersCreateResultEvent() {
        super();
    }

    public AnswersCreateResultEvent(Answer result) {
        super(result);
    }
}
