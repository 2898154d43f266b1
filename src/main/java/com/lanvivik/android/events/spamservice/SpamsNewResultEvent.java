/*
 * Result type is ErrorResponse; extras default to an empty Bundle for tagging which item the
 * request concerned.
 */
package com.lanvivik.android.events.spamservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.services.httpbody.ErrorResponse;

public class SpamsNewResultEvent extends BaseEvent<ErrorResponse> {

    public SpamsNewResultEvent() {
        super();
    }

    public SpamsNewResultEvent(ErrorResponse result) {
        super(result);
    }
}
