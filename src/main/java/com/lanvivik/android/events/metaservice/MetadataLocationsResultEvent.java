/*
 * Carries a MetaLocations result; extras are a Bundle the caller may fill to tell one request's
 * answer from another's.
 */
package com.lanvivik.android.events.metaservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.models.bizz.MetaLocations;

public class MetadataLocationsResultEvent extends BaseEvent<MetaLocations> {

    public MetadataLocationsResultEvent() {
        super();
    }

    public MetadataLocationsResultEvent(MetaLocations result) {
        super(result);
    }
}
