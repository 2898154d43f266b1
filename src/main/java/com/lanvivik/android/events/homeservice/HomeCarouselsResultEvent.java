/*
 * Carries a Promotions result; extras start as an empty Bundle, so getExtras returns non-null
 * unless setExtras replaces it.
 */
package com.lanvivik.android.events.homeservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.models.bizz.Promotions;

public class HomeCarouselsResultEvent extends BaseEvent<Promotions> {

    public HomeCarouselsResultEvent() {
        super();
    }

    public HomeCarouselsResultEvent(Promotions result) {
        super(result);
    }
}
