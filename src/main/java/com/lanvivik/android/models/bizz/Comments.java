/*
 * Wrapper matching a JSON object whose comments key holds the comment list.
 */
package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Comments {
    //文章评论
    @SerializedName("comments")
    public List<Comment> comments;
}
