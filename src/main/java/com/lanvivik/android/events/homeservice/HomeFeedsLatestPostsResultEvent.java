/*
 * Carries a Feeds result, as HomeFeedsResultEvent does; the two classes let subscribers tell the
 * feed requests apart.
 */
package com.lanvivik.android.events.homeservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.models.bizz.Feeds;

public class HomeFeedsLatestPostsResultEvent extends BaseEvent<Feeds> {

    public HomeFeedsLatestPostsResultEvent() {
        super();
    }

    public HomeFeedsLatestPostsResultEvent(Feeds result) {
        super(result);
    }
}
