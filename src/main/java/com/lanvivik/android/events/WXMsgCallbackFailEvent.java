/*
 * Event holding a single msg string in a public field set at construction.
 */
package com.lanvivik.android.events;

public class WXMsgCallbackFailEvent implements OttoEventInterface {

    public String msg;

    public WXMsgCallbackFailEvent(String msg) {
        this.msg = msg;
    }
}
