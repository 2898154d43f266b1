/*
 * Carries a Users result; extras can carry keys set by the caller to match this result to its
 * request.
 */
package com.lanvivik.android.events.userservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.models.bizz.Users;

public class UsersSearchResultEvent extends BaseEvent<Users> {

    public UsersSearchResultEvent() {
        super();
    }

    public UsersSearchResultEvent(Users result) {
        super(result);
    }
}
