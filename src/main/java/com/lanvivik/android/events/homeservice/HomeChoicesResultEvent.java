/*
 * Carries a Choices result, the same payload type as RecommenderChoicesResultEvent, but kept apart
 * by its class.
 */
package com.lanvivik.android.events.homeservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.models.bizz.Choices;

public class HomeChoicesResultEvent extends BaseEvent<Choices> {

    public HomeChoicesResultEvent() {
        super();
    }

    public HomeChoicesResultEvent(Choices result) {
        super(result);
    }
}
