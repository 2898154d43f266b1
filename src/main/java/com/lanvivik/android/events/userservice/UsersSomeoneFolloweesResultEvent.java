/*
 * Carries a Users result; the followers event has the same type, so the class tells handlers which
 * result arrived.
 */
package com.lanvivik.android.events.userservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.models.bizz.Users;

public class UsersSomeoneFolloweesResultEvent extends BaseEvent<Users> {

    public UsersSomeoneFolloweesResultEvent() {
        super();
    }

    public UsersSomeoneFolloweesResultEvent(Users result) {
        super(result);
    }
}
