/*
 * Wrapper matching a JSON object whose articles key holds the article list.
 */
package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Articles {
    //文章列表
    @SerializedName("articles")
    public List<Article> articles;
}
