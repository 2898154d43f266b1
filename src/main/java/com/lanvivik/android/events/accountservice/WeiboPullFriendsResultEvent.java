/*
 * Result event whose BaseEvent payload type is ErrorResponse; built either without a result or
 * with the ErrorResponse passed in.
 */
package com.lanvivik.android.events.accountservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.services.httpbody.ErrorResponse;

public class WeiboPullFriendsResultEvent extends BaseEvent<ErrorResponse> {

    public WeiboPullFriendsResultEvent() {
        super();
    }

    public WeiboPullFriendsResultEvent(ErrorResponse result) {
        super(result);
    }
}
