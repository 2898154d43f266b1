/*
 * Carries an Articles result, as the article search event does, but with its own class for
 * routing.
 */
package com.lanvivik.android.events.userservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.models.bizz.Articles;

public class UsersSomeoneArticlesResultEvent extends BaseEvent<Articles> {

    public UsersSomeoneArticlesResultEvent() {
        super();
    }

    public UsersSomeoneArticlesResultEvent(Articles result) {
        super(result);
    }
}
