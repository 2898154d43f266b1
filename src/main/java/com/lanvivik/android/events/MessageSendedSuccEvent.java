/*
 * Empty event whose constructor does nothing; its type alone is the signal.
 */
package com.lanvivik.android.events;

public class MessageSendedSuccEvent implements OttoEventInterface {


    public MessageSendedSuccEvent() {

    }
}
