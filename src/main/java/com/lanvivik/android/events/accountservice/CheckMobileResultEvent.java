/*
 * Result event typed on ErrorResponse for BaseEvent; either constructor may be used, with or
 * without a result.
 */
package com.lanvivik.android.events.accountservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.services.httpbody.ErrorResponse;

public class CheckMobileResultEvent extends BaseEvent<ErrorResponse> {

    public CheckMobileResultEvent() {
        super();
    }

    public CheckMobileResultEvent(ErrorResponse result) {
        super(result);
    }
}
