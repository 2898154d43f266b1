/*
 * Carries one User result; the by-username event carries User too, and class alone decides which
 * handler runs.
 */
package com.lanvivik.android.events.userservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.models.bizz.User;

public class UsersSomeoneProfileByIDResultEvent extends BaseEvent<User> {

    public UsersSomeoneProfileByIDResultEvent() {
        super();
    }

    public UsersSomeoneProfileByIDResultEvent(User result) {
        super(result);
    }
}
