/*
 * Carries a MetaVersion result; isFail reports true only when setEr has given it a non-null
 * ErrorResponse.
 */
package com.lanvivik.android.events.metaservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.models.bizz.MetaVersion;

public class MetadataVersionsResultEvent extends BaseEvent<MetaVersion> {

    public MetadataVersionsResultEvent() {
        super();
    }

    public MetadataVersionsResultEvent(MetaVersion result) {
        super(result);
    }
}
