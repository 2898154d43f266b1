/*
 * Carries a Users result; shares its payload type with several user-list events yet has handlers
 * of its own class.
 */
package com.lanvivik.android.events.homeservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.models.bizz.Users;

public class HomeDailyHotUsersResultEvent extends BaseEvent<Users> {

    public HomeDailyHotUsersResultEvent() {
        super();
    }

    public HomeDailyHotUsersResultEvent(Users result) {
        super(result);
    }
}
