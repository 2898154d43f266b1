package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;

//货币
public class ProductCurrency {
    //货币名字
    @SerializedName("name")
    public String name;
    //货币数值
    @SerializedName("value")
    public String value;
}
