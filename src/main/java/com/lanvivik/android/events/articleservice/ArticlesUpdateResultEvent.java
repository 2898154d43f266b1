/*
 * Carries the Article given as result; extras, empty by default, can tag which request produced
 * it.
 */
package com.lanvivik.android.events.articleservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.models.bizz.Article;

public class ArticlesUpdateResultEvent extends BaseEvent<Article> {

    public ArticlesUpdateResultEvent() {
        super();
    }

    public ArticlesUpdateResultEvent(Article result) {
        super(result);
    }
}
