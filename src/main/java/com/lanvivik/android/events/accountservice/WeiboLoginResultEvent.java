/*
 * Result event typed on RspWeiboLogin for BaseEvent; the no-argument constructor passes no result,
 * the other passes its response.
 */
package com.lanvivik.android.events.accountservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.services.httpbody.RspWeiboLogin;

public class WeiboLoginResultEvent extends
        BaseEvent<RspWeiboLogin> {

    public WeiboLoginResultEvent() {
        super();
    }

    public WeiboLoginResultEvent(RspWeiboLogin result) {
        super(result);
    }
}
