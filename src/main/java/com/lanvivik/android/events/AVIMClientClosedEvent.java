/*
 * Empty marker event; subscribers react to its type alone, as it carries no data.
 */
package com.lanvivik.android.events;

public class AVIMClientClosedEvent implements OttoEventInterface {

    public AVIMClientClosedEvent() {
    }
}
