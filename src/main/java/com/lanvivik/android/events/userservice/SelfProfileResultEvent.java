/*
 * Carries one User result; SelfProfileUpdate and both someone-profile events carry User as well.
 */
package com.lanvivik.android.events.userservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.models.bizz.User;

public class SelfProfileResultEvent extends BaseEvent<User> {

    public SelfProfileResultEvent() {
        super();
    }

    public SelfProfileResultEvent(User result) {
        super(result);
    }
}
