/*
 * Event carrying a code string in a public field set by its constructor.
 */
package com.lanvivik.android.events;

public class WXAuthCallbackSuccEvent implements OttoEventInterface {

    public String code;


    public WXAuthCallbackSuccEvent(String code) {
        this.code = code;
    }
}
