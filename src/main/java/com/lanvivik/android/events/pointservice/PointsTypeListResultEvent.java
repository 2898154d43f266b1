/*
 * Carries a Points result, distinct on the bus from PointsTypesResultEvent, which carries
 * PointTypes instead.
 */
package com.lanvivik.android.events.pointservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.models.bizz.Points;

public class PointsTypeListResultEvent extends BaseEvent<Points> {

    public PointsTypeListResultEvent() {
        super();
    }

    public PointsTypeListResultEvent(Points result) {
        super(result);
    }
}
