/*
 * Result event whose BaseEvent payload is an ErrorResponse; built with that ErrorResponse or with
 * no result.
 */
package com.lanvivik.android.events.accountservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.services.httpbody.ErrorResponse;

public class WechatBindResultEvent extends BaseEvent<ErrorResponse> {

    public WechatBindResultEvent() {
        super();
    }

    public WechatBindResultEvent(ErrorResponse result) {
        super(result);
    }
}
