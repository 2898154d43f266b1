/*
 * Name and value strings for one location entry, both read from JSON.
 */
package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;

public class MetaLocation {
    @SerializedName("name")
    //地点名字
    public String name;
    @SerializedName("value")
    //地点数值
    public String value;
}
