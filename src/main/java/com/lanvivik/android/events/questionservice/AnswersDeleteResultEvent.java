/*
 * Its result type is ErrorResponse, the same type as the error field, but only setEr makes isFail
 * return true.
 */
package com.lanvivik.android.events.questionservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.services.httpbody.ErrorResponse;

public class AnswersDeleteResultEvent extends BaseEvent<ErrorResponse> {

    public AnswersDeleteResultEvent() {
        super();
    }

    public AnswersDeleteResultEvent(ErrorResponse result) {
        super(result);
    }
}
