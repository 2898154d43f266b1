/*
 * BaseEvent carrying one Article; its own class lets an Otto subscriber receive it apart from
 * other Article events.
 */
package com.lanvivik.android.events.articleservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.models.bizz.Article;

public class ArticlesDetailResultEvent extends BaseEvent<Article> {

    public ArticlesDetailResultEvent() {
        super();
    }

    public ArticlesDetailResultEvent(Article result) {
        super(result);
    }
}
