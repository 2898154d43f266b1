/*
 * Empty marker event with no fields, so only its type signals anything.
 */
package com.lanvivik.android.events;

public class AVIMClientOpenedEvent implements OttoEventInterface {

    public AVIMClientOpenedEvent() {
    }
}
