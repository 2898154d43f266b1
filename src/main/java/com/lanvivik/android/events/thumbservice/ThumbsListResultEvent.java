/*
 * Carries a Thumbs result; ThumbsMineResultEvent carries the same type, and Otto keeps the two
 * apart by class.
 */
package com.lanvivik.android.events.thumbservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.models.bizz.Thumbs;

public class ThumbsListResultEvent extends BaseEvent<Thumbs> {

    public ThumbsListResultEvent() {
        super();
    }

    public ThumbsListResultEvent(Thumbs result) {
        super(result);
    }
}
