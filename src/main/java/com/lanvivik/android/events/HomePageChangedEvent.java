/*
 * Marker event with no fields; subscribers act on its type alone.
 */
package com.lanvivik.android.events;

public class HomePageChangedEvent implements OttoEventInterface {

    public HomePageChangedEvent() {
    }
}
