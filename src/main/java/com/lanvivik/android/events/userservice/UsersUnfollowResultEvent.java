/*
 * Result type is ErrorResponse; isFail is driven by the separate error field, not by whether this
 * result is set.
 */
package com.lanvivik.android.events.userservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.services.httpbody.ErrorResponse;

public class UsersUnfollowResultEvent extends BaseEvent<ErrorResponse> {

    public UsersUnfollowResultEvent() {
        super();
    }

    public UsersUnfollowResultEvent(ErrorResponse result) {
        super(result);
    }
}
