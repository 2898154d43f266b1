/*
 * Event object carrying one int list position to Otto subscribers of this event type.
 */
package com.lanvivik.android.ui.profile;

import com.lanvivik.android.events.OttoEventInterface;

public class ProfileBlockRemoveItemEvent implements OttoEventInterface{
    
    public int position;

    public ProfileBlockRemoveItemEvent(int position){
        this.position = position;
    }
    
}
