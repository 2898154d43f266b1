/*
 * Carries one Article; built with the no-argument constructor, the result stays null until
 * setResult is called.
 */
package com.lanvivik.android.events.articleservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.models.bizz.Article;

public class ArticlesNewResultEvent extends BaseEvent<Article> {

    public ArticlesNewResultEvent() {
        super();
    }

    public ArticlesNewResultEvent(Article result) {
        super(result);
    }
}
