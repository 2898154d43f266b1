/*
 * One comment, with its body text, creation date, id, author and the article it belongs to, mapped
 * from JSON by Gson.
 */
package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Comment {
    //评论内容
    @SerializedName("body")
    public String body;
    //评论创建日期
    @SerializedName("created_at")
    public Date createdAt;
    //评论ID
    @SerializedName("id")
    public Integer id;
    //评论作者
    @SerializedName("author")
    public User author;
    //评论文章
    @SerializedName("article")
    public Article article;
}
