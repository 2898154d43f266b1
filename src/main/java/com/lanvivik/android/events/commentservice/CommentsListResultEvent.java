/*
 * Carries a Comments result; on failure only the error field is set, so getResult may then be
 * null.
 */
package com.lanvivik.android.events.commentservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.models.bizz.Comments;

public class CommentsListResultEvent extends BaseEvent<Comments> {

    public CommentsListResultEvent() {
        super();
    }

    public CommentsListResultEvent(Comments result) {
        super(result);
    }
}
