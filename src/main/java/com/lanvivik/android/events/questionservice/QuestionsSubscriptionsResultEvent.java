/*
 * Carries an Answers result, not Questions; handlers read getResult as Answers when they subscribe
 * to this class.
 */
package com.lanvivik.android.events.questionservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.models.bizz.Answers;

public class QuestionsSubscriptionsResultEvent extends BaseEvent<Answers> {

    public QuestionsSubscriptionsResultEvent() {
        super();
    }

    public QuestionsSubscriptionsResultEvent(Answers result) {
        super(result);
    }
}
