/*
 * Result type is ErrorResponse like its subscribe counterpart; the two classes keep subscribe and
 * unsubscribe outcomes on different handlers.
 */
package com.lanvivik.android.events.questionservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.services.httpbody.ErrorResponse;

public class QuestionsUnsubscribeResultEvent extends BaseEvent<ErrorResponse> {

    public QuestionsUnsubscribeResultEvent() {
        super();
    }

    public QuestionsUnsubscribeResultEvent(ErrorResponse result) {
        super(result);
    }
}
