/*
 * Holds an ErrorResponse result; UsersUnfollowResultEvent shares the type, and Otto routes each to
 * handlers of its class.
 */
package com.lanvivik.android.events.userservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.services.httpbody.ErrorResponse;

public class UsersFollowResultEvent extends BaseEvent<ErrorResponse> {

    public UsersFollowResultEvent() {
        super();
    }

    public UsersFollowResultEvent(ErrorResponse result) {
        super(result);
    }
}
