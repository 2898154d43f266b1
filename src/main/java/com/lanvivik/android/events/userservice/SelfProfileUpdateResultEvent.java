/*
 * Carries the User result; the extras Bundle starts empty and can be swapped out whole with
 * setExtras.
 */
package com.lanvivik.android.events.userservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.models.bizz.User;

public class SelfProfileUpdateResultEvent extends BaseEvent<User> {

    public SelfProfileUpdateResultEvent() {
        super();
    }

    public SelfProfileUpdateResultEvent(User result) {
        super(result);
    }
}
