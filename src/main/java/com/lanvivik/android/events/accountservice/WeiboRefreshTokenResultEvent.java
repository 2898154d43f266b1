/*
 * Result event typed on WeiboToken for BaseEvent; the second constructor hands its WeiboToken on,
 * the first hands nothing.
 */
package com.lanvivik.android.events.accountservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.models.WeiboToken;

public class WeiboRefreshTokenResultEvent extends
        BaseEvent<WeiboToken> {

    public WeiboRefreshTokenResultEvent() {
        super();
    }

    public WeiboRefreshTokenResultEvent(WeiboToken result) {
        super(result);
    }
}
