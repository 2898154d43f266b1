/*
 * Holds an ErrorResponse as its result; a failure is still read from the separate error field via
 * isFail.
 */
package com.lanvivik.android.events.questionservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.services.httpbody.ErrorResponse;

public class QuestionsDeleteResultEvent extends BaseEvent<ErrorResponse> {

    public QuestionsDeleteResultEvent() {
        super();
    }

    public QuestionsDeleteResultEvent(ErrorResponse result) {
        super(result);
    }
}
