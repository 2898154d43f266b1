package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;

import java.util.List;

//产品归类
public class ProductCategory {
    //分类标识
    @SerializedName("slug")
    public String slug;
    //产品类别
    @SerializedName("name")
    public String name;
    //分类标签
    @SerializedName("tags")
    public List<String> tags;
}
