/*
 * Kinds of item, each read and written by Gson under its own name; CommentService also puts a
 * Namespace into the comments URL path, so these names double as path segments.
 */
package com.lanvivik.android.models.settings;

import com.google.gson.annotations.SerializedName;

/**
 * 命名空间
 */
public enum Namespace {
    @SerializedName("user") user,
    @SerializedName("topic") topic,
    @SerializedName("brand") brand,
    @SerializedName("article") article,
    @SerializedName("category") category,
    @SerializedName("theme") theme,
    @SerializedName("place") place,
    @SerializedName("product") product,
    @SerializedName("link") link,
    @SerializedName("question") question,
    @SerializedName("answer") answer,
}
