/*
 * Result event typed on ErrorResponse, so its BaseEvent payload is an ErrorResponse; the result
 * constructor takes one, the other none.
 */
package com.lanvivik.android.events.accountservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.services.httpbody.ErrorResponse;

public class SendMobileCodeResultEvent extends BaseEvent<ErrorResponse> {

    public SendMobileCodeResultEvent() {
        super();
    }

    public SendMobileCodeResultEvent(ErrorResponse result) {
        super(result);
    }
}
