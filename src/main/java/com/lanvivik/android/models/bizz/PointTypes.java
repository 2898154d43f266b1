/*
 * Wrapper matching a JSON object whose point_types key holds the list.
 */
package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PointTypes {
    //积分类型
    @SerializedName("point_types")
    public List<PointType> pointTypes;
}
