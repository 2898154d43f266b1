/*
 * Result event whose BaseEvent payload is an ErrorResponse object; the no-argument constructor
 * passes no ErrorResponse to BaseEvent.
 */
package com.lanvivik.android.events.accountservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.services.httpbody.ErrorResponse;

public class CheckUsernameResultEvent extends BaseEvent<ErrorResponse> {

    public CheckUsernameResultEvent() {
        super();
    }

    public CheckUsernameResultEvent(ErrorResponse result) {
        super(result);
    }
}
