/*
 * Result event whose BaseEvent payload is an ErrorResponse; either constructor may be used, with
 * or without it.
 */
package com.lanvivik.android.events.accountservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.services.httpbody.ErrorResponse;

public class WeiboUnbindResultEvent extends BaseEvent<ErrorResponse> {

    public WeiboUnbindResultEvent() {
        super();
    }

    public WeiboUnbindResultEvent(ErrorResponse result) {
        super(result);
    }
}
