/*
 * Carries a PointTypes result; its class, not the payload, is what Otto uses to pick handlers for
 * it.
 */
package com.lanvivik.android.events.pointservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.models.bizz.PointTypes;

public class PointsTypesResultEvent extends BaseEvent<PointTypes> {

    public PointsTypesResultEvent() {
        super();
    }

    public PointsTypesResultEvent(PointTypes result) {
        super(result);
    }
}
