/*
 * Result event typed on ErrorResponse for BaseEvent; the no-argument constructor passes no result,
 * the other passes its ErrorResponse.
 */
package com.lanvivik.android.events.accountservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.services.httpbody.ErrorResponse;

public class UploadContactsResultEvent extends BaseEvent<ErrorResponse> {

    public UploadContactsResultEvent() {
        super();
    }

    public UploadContactsResultEvent(ErrorResponse result) {
        super(result);
    }
}
