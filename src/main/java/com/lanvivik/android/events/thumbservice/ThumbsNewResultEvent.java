/*
 * Result type is ErrorResponse; failure is signalled only through setEr, which is what isFail
 * checks.
 */
package com.lanvivik.android.events.thumbservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.services.httpbody.ErrorResponse;

public class ThumbsNewResultEvent extends BaseEvent<ErrorResponse> {

    public ThumbsNewResultEvent() {
        super();
    }

    public ThumbsNewResultEvent(ErrorResponse result) {
        super(result);
    }
}
