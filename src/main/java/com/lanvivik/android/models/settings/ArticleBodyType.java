/*
 * Lists the kinds of article body, each serialized by Gson under a lowercase name identical to the
 * constant.
 */
package com.lanvivik.android.models.settings;

import com.google.gson.annotations.SerializedName;

/**
 * 文章正文类型
 */
public enum ArticleBodyType {
    @SerializedName("photo") photo,
    @SerializedName("text") text,
    @SerializedName("link") link,
    @SerializedName("place") place,
}
