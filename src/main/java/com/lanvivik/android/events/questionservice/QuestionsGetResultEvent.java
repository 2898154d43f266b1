/*
 * Carries one Question result; the inherited extras Bundle lets a caller attach keys that tell its
 * request's answer apart.
 */
package com.lanvivik.android.events.questionservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.models.bizz.Question;

public class QuestionsGetResultEvent extends BaseEvent<Question> {

    public QuestionsGetResultEvent() {
        super();
    }

    public QuestionsGetResultEvent(Question result) {
        super(result);
    }
}
