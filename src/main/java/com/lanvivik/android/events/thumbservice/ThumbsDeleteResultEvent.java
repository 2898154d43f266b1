/*
 * Holds an ErrorResponse as its result; handlers for ThumbsNewResultEvent, which has the same
 * type, never see it.
 */
package com.lanvivik.android.events.thumbservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.services.httpbody.ErrorResponse;

public class ThumbsDeleteResultEvent extends BaseEvent<ErrorResponse> {

    public ThumbsDeleteResultEvent() {
        super();
    }

    public ThumbsDeleteResultEvent(ErrorResponse result) {
        super(result);
    }
}
