/*
 * Event carrying a msg string in a public field set by its constructor.
 */
package com.lanvivik.android.events;

public class WXAuthCallbackFailEvent implements OttoEventInterface {

    public String msg;

    public WXAuthCallbackFailEvent(String msg) {
        this.msg = msg;
    }
}
