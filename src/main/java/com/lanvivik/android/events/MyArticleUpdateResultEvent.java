/*
 * Result event typed on Integer; either constructor may be used, with or without a result.
 */
package com.lanvivik.android.events;

public class MyArticleUpdateResultEvent extends
        BaseEvent<Integer> {

    public MyArticleUpdateResultEvent() {
        super();
    }

    public MyArticleUpdateResultEvent(Integer result) {
        super(result);
    }
}
