/*
 * Carries one Photo result; a failure shows as a non-null error field rather than through the
 * result.
 */
package com.lanvivik.android.events.photoservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.models.bizz.Photo;

public class UploadResultEvent extends BaseEvent<Photo> {

    public UploadResultEvent() {
        super();
    }

    public UploadResultEvent(Photo result) {
        super(result);
    }
}
