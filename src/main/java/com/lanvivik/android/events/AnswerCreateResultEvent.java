/*
 * Result event whose BaseEvent payload type is Answer; the no-argument constructor passes no
 * Answer to BaseEvent.
 */
package com.lanvivik.android.events;

import com.lanvivik.android.models.bizz.Answer;

public class AnswerCreateResultEvent extends
        BaseEvent<Answer> {

    public AnswerCreateResultEvent() {
        super();
    }

    public AnswerCreateResultEvent(Answer result) {
        super(result);
    }
}
