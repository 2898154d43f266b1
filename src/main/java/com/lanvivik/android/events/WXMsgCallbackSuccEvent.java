/*
 * Event holding a single msg string in a public field set at construction.
 */
package com.lanvivik.android.events;

public class WXMsgCallbackSuccEvent implements OttoEventInterface {

    public String msg;

    public WXMsgCallbackSuccEvent(String msg) {
        this.msg = msg;
    }
}
