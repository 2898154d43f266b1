/*
 * List of named location entries that findValue scans in order.
 */
package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MetaLocations {
    //地点
    @SerializedName("locations")
    public List<MetaLocation> locations;

    /**
     * Returns the value of the first entry whose name equals the argument, or null if none match;
     * a null list, or an entry with a null name, throws.
     */
    public String findValue(String name) {
        for (MetaLocation location: this.locations) {
            if (location.name.equals(name)) {
                return location.value;
            }
        }
        return null;
    }
}
