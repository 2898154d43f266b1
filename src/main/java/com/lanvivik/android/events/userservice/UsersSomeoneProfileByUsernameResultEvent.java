/*
 * Carries one User result; a failure leaves isFail true through the error field, with the result
 * possibly still null.
 */
package com.lanvivik.android.events.userservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.models.bizz.User;

public class UsersSomeoneProfileByUsernameResultEvent extends BaseEvent<User> {

    public UsersSomeoneProfileByUsernameResultEvent() {
        super();
    }

    public UsersSomeoneProfileByUsernameResultEvent(User result) {
        super(result);
    }
}
