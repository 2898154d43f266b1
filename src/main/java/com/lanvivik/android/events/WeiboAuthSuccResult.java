/*
 * Event carrying two strings, a code and a userID, in public fields set by its constructor.
 */
package com.lanvivik.android.events;

public class WeiboAuthSuccResult implements OttoEventInterface {

    public String code;
    public String userID;

    public WeiboAuthSuccResult(String code, String userID) {
        this.code = code;
        this.userID = userID;
    }
}
