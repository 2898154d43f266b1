/*
 * Carries a Users result; posted off the main thread, App.postEvent still delivers it on the main
 * looper.
 */
package com.lanvivik.android.events.userservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.models.bizz.Users;

public class UsersSomeoneFollowersResultEvent extends BaseEvent<Users> {

    public UsersSomeoneFollowersResultEvent() {
        super();
    }

    public UsersSomeoneFollowersResultEvent(Users result) {
        super(result);
    }
}
