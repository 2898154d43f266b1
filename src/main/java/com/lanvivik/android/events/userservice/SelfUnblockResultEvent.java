/*
 * Result type is ErrorResponse; isFail looks only at the error field, not at this result.
 */
package com.lanvivik.android.events.userservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.services.httpbody.ErrorResponse;

public class SelfUnblockResultEvent extends BaseEvent<ErrorResponse> {

    public SelfUnblockResultEvent() {
        super();
    }

    public SelfUnblockResultEvent(ErrorResponse result) {
        super(result);
    }
}
