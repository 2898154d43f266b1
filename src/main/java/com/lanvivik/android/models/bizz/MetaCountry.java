/*
 * Name and value strings for one country entry, both read from JSON.
 */
package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;

public class MetaCountry {
    @SerializedName("name")
    //国家名字
    public String name;
    @SerializedName("value")
    //国家数据
    public String value;
}
