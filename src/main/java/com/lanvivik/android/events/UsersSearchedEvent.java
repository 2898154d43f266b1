/*
 * Event carrying a keywords string in a public field set by its constructor.
 */
package com.lanvivik.android.events;

public class UsersSearchedEvent implements OttoEventInterface {

    public String keywords;

    public UsersSearchedEvent(String keywords) {
        this.keywords = keywords;
    }
}
