/*
 * Empty marker event; it has no fields, so its type is the whole message.
 */
package com.lanvivik.android.events;

public class AppLoadedEvent implements OttoEventInterface {

    public AppLoadedEvent() {
    }
}
