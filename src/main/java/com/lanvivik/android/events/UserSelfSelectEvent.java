/*
 * Empty marker event; it carries nothing beyond its type.
 */
package com.lanvivik.android.events;

public class UserSelfSelectEvent implements OttoEventInterface {

    public UserSelfSelectEvent() {
    }
}
