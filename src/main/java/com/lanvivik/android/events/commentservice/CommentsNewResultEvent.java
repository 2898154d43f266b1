/*
 * Carries one Comment as result; the class alone separates it on the bus from events carrying
 * other types.
 */
package com.lanvivik.android.events.commentservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.models.bizz.Comment;

public class CommentsNewResultEvent extends BaseEvent<Comment> {

    public CommentsNewResultEvent() {
        super();
    }

    public CommentsNewResultEvent(Comment result) {
        super(result);
    }
}
