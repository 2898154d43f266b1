/*
 * A link in content: id, full and short URL, domain, reason and author, plus purchase details in
 * LinkBuy, which stays null when the JSON has no buy key.
 */
package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;

public class Link {
    @SerializedName("id")
    public Integer id;
    //链接地址
    @SerializedName("url")
    public String url;
    @SerializedName("short")
    public String shortURL;
    //购买信息
    @SerializedName("buy")
    public LinkBuy linkBuy;
    //链接域名
    @SerializedName("domain")
    public String domain;
    //推荐理由
    @SerializedName("reason")
    public String reason;
    //作者
    @SerializedName("author")
    public User author;


}
