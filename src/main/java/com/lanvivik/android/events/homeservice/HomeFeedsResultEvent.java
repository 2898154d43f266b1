/*
 * Carries a Feeds result; a handler typed on this class does not receive
 * HomeFeedsLatestPostsResultEvent posts.
 */
package com.lanvivik.android.events.homeservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.models.bizz.Feeds;

public class HomeFeedsResultEvent extends BaseEvent<Feeds> {

    public HomeFeedsResultEvent() {
        super();
    }

    public HomeFeedsResultEvent(Feeds result) {
        super(result);
    }
}
