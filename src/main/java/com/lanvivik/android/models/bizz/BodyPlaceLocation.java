/*
 * Latitude and longitude as boxed Floats, null when the JSON leaves them out.
 */
package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;

public class BodyPlaceLocation {
    //纬度
    @SerializedName("lat")
    public Float lat;
    //经度
    @SerializedName("lng")
    public Float lng;
}
