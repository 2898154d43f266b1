/*
 * Result type is ErrorResponse; getResult and getEr read separate fields, and only getEr decides
 * what isFail reports.
 */
package com.lanvivik.android.events.questionservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.services.httpbody.ErrorResponse;

public class QuestionsSubscribeResultEvent extends BaseEvent<ErrorResponse> {

    public QuestionsSubscribeResultEvent() {
        super();
    }

    public QuestionsSubscribeResultEvent(ErrorResponse result) {
        super(result);
    }
}
