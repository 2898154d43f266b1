/*
 * Carries one Answer result; extras default to an empty Bundle, so callers can put keys without a
 * null check.
 */
package com.lanvivik.android.events.questionservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.models.bizz.Answer;

public class AnswersGetInfoResultEvent extends BaseEvent<Answer> {

    public AnswersGetInfoResultEvent() {
        super();
    }

    public AnswersGetInfoResultEvent(Answer result) {
        super(result);
    }
}
