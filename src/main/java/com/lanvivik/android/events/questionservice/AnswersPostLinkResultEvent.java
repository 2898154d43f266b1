/*
 * Carries one Link result, with failures reported through the inherited error field and isFail.
 */
package com.lanvivik.android.events.questionservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.models.bizz.Link;

public class AnswersPostLinkResultEvent extends BaseEvent<Link> {

    public AnswersPostLinkResultEvent() {
        super();
    }

    public AnswersPostLinkResultEvent(Link result) {
        super(result);
    }
}
