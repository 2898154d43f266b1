/*
 * Event carrying a User in a public field, set by its only constructor.
 */
package com.lanvivik.android.events;

import com.lanvivik.android.models.bizz.User;

public class CurrentUserLoadedEvent implements OttoEventInterface {

    public User user;

    public CurrentUserLoadedEvent(User user) {
        this.user = user;
    }
}
