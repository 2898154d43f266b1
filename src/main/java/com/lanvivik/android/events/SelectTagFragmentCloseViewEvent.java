/*
 * Marker event with no data; subscribers respond to its type only.
 */
package com.lanvivik.android.events;

public class SelectTagFragmentCloseViewEvent implements OttoEventInterface {

    public SelectTagFragmentCloseViewEvent() {
    }
}
