/*
 * Result event typed on ErrorResponse, so its BaseEvent payload is itself an ErrorResponse; built
 * with or without one.
 */
package com.lanvivik.android.events.accountservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.services.httpbody.ErrorResponse;

public class CheckEmailResultEvent extends BaseEvent<ErrorResponse> {

    public CheckEmailResultEvent() {
        super();
    }

    public CheckEmailResultEvent(ErrorResponse result) {
        super(result);
    }
}
