/*
 * Gson model of a product: id, counters, the current user's favorite state, created, updated and
 * published dates, name, cover, brand, body text, purchase links, EditorStatus and a price string.
 * Lesser fields list related articles, photo strings and tags. Unlike Article, body is a plain
 * String rather than BodyItem blocks, and the price is text rather than a number. Missing keys
 * leave fields null.
 */
package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;
import com.lanvivik.android.models.settings.EditorStatus;

import java.util.Date;
import java.util.List;

public class Product {
    //产品ID
    @SerializedName("id")
    public Integer id;
    //产品计数
    @SerializedName("counters")
    public ProductCounters counters;
    //当前用户的收藏状态
    @SerializedName("mine")
    public ProductMine mine;
    //产品日期
    @SerializedName("created_at")
    public Date createdAt;
    @SerializedName("updated_at")
    public Date updatedAt;
    @SerializedName("published_at")
    public Date publishedAt;

    //产品名字
    @SerializedName("name")
    public String name;
    //产品封面
    @SerializedName("cover_url")
    public String coverURL;
    //产品品牌
    @SerializedName("brand")
    public String brand;
    //产品内容
    @SerializedName("body")
    public String body;
    //产品链接
    @SerializedName("links")
    public List<Link> links;
    //产品状态
    @SerializedName("status")
    public EditorStatus status;
    //产品价格
    @SerializedName("price_str")
    public String priceStr;

    /* ---- minor properties ---- */

    @SerializedName("articles")
    public List<Article> articles;
    @SerializedName("photos")
    public List<String> photos;
    @SerializedName("tags")
    public List<String> tags;
}
