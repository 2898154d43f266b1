/*
 * Result type is ErrorResponse; SelfUnblockResultEvent has the same type, and only the class
 * separates their handlers.
 */
package com.lanvivik.android.events.userservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.services.httpbody.ErrorResponse;

public class SelfBlockResultEvent extends BaseEvent<ErrorResponse> {

    public SelfBlockResultEvent() {
        super();
    }

    public SelfBlockResultEvent(ErrorResponse result) {
        super(result);
    }
}
