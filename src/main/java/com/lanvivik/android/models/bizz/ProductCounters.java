package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;

//产品计数
public class ProductCounters {
    //产品评论
    @SerializedName("comments")
    public Integer comments;
    //产品链接数
    @SerializedName("links")
    public Integer links;
    //产品喜欢
    @SerializedName("favorites")
    public Integer favorites;
}
