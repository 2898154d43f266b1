/*
 * List of named country entries that findValue scans in order.
 */
package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MetaCountries {
    //元数据国家
    @SerializedName("countries")
    public List<MetaCountry> countries;

    /**
     * Returns the value of the first entry whose name equals the argument, or null if none match;
     * a null countries list, or an entry with a null name, throws.
     */
    public String findValue(String name) {
        for (MetaCountry country: this.countries) {
            if (country.name.equals(name)) {
                return country.value;
            }
        }
        return null;
    }
}
