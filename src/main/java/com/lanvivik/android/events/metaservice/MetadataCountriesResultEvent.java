/*
 * Carries a MetaCountries result; the no-argument constructor leaves it null until setResult is
 * called on the event.
 */
package com.lanvivik.android.events.metaservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.models.bizz.MetaCountries;

public class MetadataCountriesResultEvent extends BaseEvent<MetaCountries> {

    public MetadataCountriesResultEvent() {
        super();
    }

    public MetadataCountriesResultEvent(MetaCountries result) {
        super(result);
    }
}
