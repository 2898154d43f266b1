/*
 * Result event typed on WeiboToken; built empty or with a WeiboToken handed straight to BaseEvent.
 */
package com.lanvivik.android.events.accountservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.models.WeiboToken;

public class WeiboAccessTokenResultEvent extends
        BaseEvent<WeiboToken> {

    public WeiboAccessTokenResultEvent() {
        super();
    }

    public WeiboAccessTokenResultEvent(WeiboToken result) {
        super(result);
    }
}
