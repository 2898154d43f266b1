/*
 * Wrapper matching a JSON object whose points key holds the record list.
 */
package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Points {
    //积分清单
    @SerializedName("points")
    public List<Point> points;
}
