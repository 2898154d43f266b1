/*
 * Result event whose BaseEvent payload is an Integer, or nothing when built without arguments.
 */
package com.lanvivik.android.events;

public class ArticleUploadResultEvent extends
        BaseEvent<Integer> {

    public ArticleUploadResultEvent() {
        super();
    }

    public ArticleUploadResultEvent(Integer result) {
        super(result);
    }
}
