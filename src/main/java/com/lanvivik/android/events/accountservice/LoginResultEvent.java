/*
 * Result event whose BaseEvent payload type is RspLogin; built either without a result or with
 * one.
 */
package com.lanvivik.android.events.accountservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.services.httpbody.RspLogin;

public class LoginResultEvent extends
        BaseEvent<RspLogin> {

    public LoginResultEvent() {
        super();
    }

    public LoginResultEvent(RspLogin result) {
        super(result);
    }
}
