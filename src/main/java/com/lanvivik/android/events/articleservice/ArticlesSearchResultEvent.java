/*
 * Carries an Articles result; Otto matches handlers by event class, so this type keeps these
 * results apart from others.
 */
package com.lanvivik.android.events.articleservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.models.bizz.Articles;

public class ArticlesSearchResultEvent extends BaseEvent<Articles> {

    public ArticlesSearchResultEvent() {
        super();
    }

    public ArticlesSearchResultEvent(Articles result) {
        super(result);
    }
}
