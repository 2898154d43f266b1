/*
 * Product search parameters: keywords plus noun, adjective and sort strings, serialized by Gson,
 * on top of the empty BaseModel.
 */
package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;

public class ProductSearchParams extends BaseModel{
    //查询关键词
    @SerializedName("keywords")
    public String keywords;
    @SerializedName("noun")
    public String noun;
    @SerializedName("adjective")
    public String adjective;
    @SerializedName("sort")
    public String sort;
}
