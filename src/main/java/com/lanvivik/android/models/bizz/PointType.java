/*
 * One point category: slug, name, points, a count with its counts_str text, a show_detail flag and
 * icon URL. Boxed numbers and flags may be null.
 */
package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;

public class PointType {
    //类型标识
    @SerializedName("slug")
    public String slug;
    //类型名称
    @SerializedName("name")
    public String name;
    //积分
    @SerializedName("points")
    public Integer points;
    //次数
    @SerializedName("counts")
    public Integer counts;
    //次数文本
    @SerializedName("counts_str")
    public String countsStr;
    //是否显示详情
    @SerializedName("show_detail")
    public Boolean showDetail;
    //图标
    @SerializedName("icon_url")
    public String iconURL;
}
