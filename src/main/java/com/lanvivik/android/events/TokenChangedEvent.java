/*
 * Event carrying a token string in a public field set by its constructor.
 */
package com.lanvivik.android.events;

public class TokenChangedEvent implements OttoEventInterface {

    public String token;

    public TokenChangedEvent(String token) {
        this.token = token;
    }
}
