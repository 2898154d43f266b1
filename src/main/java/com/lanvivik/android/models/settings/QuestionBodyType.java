/*
 * Kinds of question body; the four JSON names match ArticleBodyType's, but the two enums are
 * separate types.
 */
package com.lanvivik.android.models.settings;

import com.google.gson.annotations.SerializedName;

/**
 * 问题正文类型
 */
public enum QuestionBodyType {
    @SerializedName("photo") photo,
    @SerializedName("text") text,
    @SerializedName("link") link,
    @SerializedName("place") place,
}
