/*
 * Per-article tallies of comments, thumbs, photos, reads and favorites, each a boxed Integer that
 * is null, not zero, when the key is missing.
 */
package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;

public class ArticleCounters {
    //文章评论
    @SerializedName("comments")
    public Integer comments;
    //文章点赞
    @SerializedName("thumbs")
    public Integer thumbs;
    //文章照片数量
    @SerializedName("photos")
    public Integer photos;
    //文章阅读数量
    @SerializedName("reads")
    public Integer reads;
    //文章喜欢数量
    @SerializedName("favorites")
    public Integer favorites;
}
