/*
 * Result event whose BaseEvent payload type is ErrorResponse; the second constructor takes that
 * ErrorResponse, the first takes nothing.
 */
package com.lanvivik.android.events.accountservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.services.httpbody.ErrorResponse;

public class CheckMobileCodeResultEvent extends BaseEvent<ErrorResponse> {

    public CheckMobileCodeResultEvent() {
        super();
    }

    public CheckMobileCodeResultEvent(ErrorResponse result) {
        super(result);
    }
}
