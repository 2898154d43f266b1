/*
 * Result event whose BaseEvent payload type is RspSignup; either constructor may be used, with or
 * without it.
 */
package com.lanvivik.android.events.accountservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.services.httpbody.RspSignup;

public class SignupResultEvent extends
        BaseEvent<RspSignup> {

    public SignupResultEvent() {
        super();
    }

    public SignupResultEvent(RspSignup result) {
        super(result);
    }
}
