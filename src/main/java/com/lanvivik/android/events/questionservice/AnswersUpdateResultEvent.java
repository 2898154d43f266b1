/*
 * Carries one Answer result; App.postEvent hands it to the main looper when posted off the main
 * thread.
 */
package com.lanvivik.android.events.questionservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.models.bizz.Answer;

public class AnswersUpdateResultEvent extends BaseEvent<Answer> {

    public AnswersUpdateResultEvent() {
        super();
    }

    public AnswersUpdateResultEvent(Answer result) {
        super(result);
    }
}
