/*
 * Carries an Answers result; getResult returns null when the event was built with the empty
 * constructor.
 */
package com.lanvivik.android.events.questionservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.models.bizz.Answers;

public class AnswersListResultEvent extends BaseEvent<Answers> {

    public AnswersListResultEvent() {
        super();
    }

    public AnswersListResultEvent(Answers result) {
        super(result);
    }
}
