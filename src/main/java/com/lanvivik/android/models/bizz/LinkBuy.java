/*
 * Purchasable item behind a link: item ID, title, cover image URL, price held as a String rather
 * than a number, URL and its LinkBuyProvider.
 */
package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;

public class LinkBuy {
    //商品ID
    @SerializedName("item_id")
    public String itemID;
    //标题
    @SerializedName("title")
    public String title;
    //图片
    @SerializedName("cover_url")
    public String coverURL;
    //价格
    @SerializedName("price")
    public String price;
    //链接地址
    @SerializedName("url")
    public String url;
    //供应商
    @SerializedName("provider")
    public LinkBuyProvider provider;
}
