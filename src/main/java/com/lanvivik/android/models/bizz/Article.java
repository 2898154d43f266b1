/*
 * Gson model of one article: title, cover URL, a body of BodyItem blocks, author, ArticleStatus,
 * selection flag, dates, counters and the current user's thumb state. It matches Answer except
 * that it has a title and cover instead of a question, and its status is an ArticleStatus enum
 * rather than a string. Boxed fields are null when absent from the JSON.
 */
package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;
import com.lanvivik.android.models.settings.ArticleStatus;

import java.util.Date;
import java.util.List;

/**
 * The abstract JSON key is held in abs because abstract is a reserved word in Java.
 */
public class Article extends BaseModel implements Commentable, Thumbable {
    //文章的标题
    @SerializedName("title")
    public String title;
    //文章的封面
    @SerializedName("cover_url")
    public String coverURL;
    //文章内容
    @SerializedName("body")
    public List<BodyItem> body;
    //文章作者
    @SerializedName("author")
    public User author;
    //文章状态
    @SerializedName("status")
    public ArticleStatus status;
    //文章是否被选中
    @SerializedName("selected")
    public Boolean selected;
    //文章创建日期
    @SerializedName("created_at")
    public Date createdAt;

    //文章ID
    @SerializedName("id")
    public Integer id;
    //文章计数
    @SerializedName("counters")
    public ArticleCounters counters;
    //当前用户对文章的状态
    @SerializedName("mine")
    public ArticleMine mine;

    /* ---- minor properties ---- */

    //文章图片
    @SerializedName("photos")
    public List<String> photos;
    //摘要
    @SerializedName("abstract")
    public String abs;
    //记录更新时间
    @SerializedName("updated_at")
    public Date updatedAt;
}
