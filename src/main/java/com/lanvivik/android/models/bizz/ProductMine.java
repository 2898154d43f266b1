package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;

//商品收藏查询
public class ProductMine {
    //收藏商品
    @SerializedName("favorited")
    public Boolean favorited;
}
