/*
 * Result event whose BaseEvent payload type is ErrorResponse; either constructor may be used, with
 * or without it.
 */
package com.lanvivik.android.events.accountservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.services.httpbody.ErrorResponse;

public class WechatUnbindResultEvent extends BaseEvent<ErrorResponse> {

    public WechatUnbindResultEvent() {
        super();
    }

    public WechatUnbindResultEvent(ErrorResponse result) {
        super(result);
    }
}
