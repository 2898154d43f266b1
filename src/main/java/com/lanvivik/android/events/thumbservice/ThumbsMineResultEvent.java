/*
 * Carries a Thumbs result; a failure sets the error field, making isFail true, while the result
 * may stay null.
 */
package com.lanvivik.android.events.thumbservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.models.bizz.Thumbs;

public class ThumbsMineResultEvent extends BaseEvent<Thumbs> {

    public ThumbsMineResultEvent() {
        super();
    }

    public ThumbsMineResultEvent(Thumbs result) {
        super(result);
    }
}
