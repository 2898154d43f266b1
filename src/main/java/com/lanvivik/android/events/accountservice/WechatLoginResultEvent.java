/*
 * Result event typed on RspWechatLogin for BaseEvent; the second constructor passes that response
 * on, the first passes nothing.
 */
package com.lanvivik.android.events.accountservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.services.httpbody.RspWechatLogin;

public class WechatLoginResultEvent extends
        BaseEvent<RspWechatLogin> {

    public WechatLoginResultEvent() {
        super();
    }

    public WechatLoginResultEvent(RspWechatLogin result) {
        super(result);
    }
}
