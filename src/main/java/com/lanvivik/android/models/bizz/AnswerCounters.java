/*
 * Per-answer tallies of comments, thumbs, photos, reads and favorites, all boxed Integers, so a
 * key missing from the JSON leaves null rather than zero.
 */
package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;

public class AnswerCounters {
    //评论数
    @SerializedName("comments")
    public Integer comments;

    //点赞数量
    @SerializedName("thumbs")
    public Integer thumbs;

    //照片数量
    @SerializedName("photos")
    public Integer photos;

    //阅读数量
    @SerializedName("reads")
    public Integer reads;

    //喜欢数量
    @SerializedName("favorites")
    public Integer favorites;
}
