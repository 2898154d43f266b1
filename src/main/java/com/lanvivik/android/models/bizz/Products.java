package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;

import java.util.List;

//产品
public class Products {
    //产品信息
    @SerializedName("products")
    public List<Product> products;
}
