/*
 * Carries a TraceCode result, the only event here whose payload comes from the models package
 * directly.
 */
package com.lanvivik.android.events.shareservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.models.TraceCode;

public class SharesNewResultEvent extends BaseEvent<TraceCode> {

    public SharesNewResultEvent() {
        super();
    }

    public SharesNewResultEvent(TraceCode result) {
        super(result);
    }
}
