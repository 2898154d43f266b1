/*
 * One points record, holding the what text, the change in points as a boxed Integer delta, and its
 * creation date.
 */
package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Point {
    //积分行为
    @SerializedName("what")
    public String what;
    //积分
    @SerializedName("delta")
    public Integer delta;
    //记录创建日期
    @SerializedName("created_at")
    public Date createdAt;
}
