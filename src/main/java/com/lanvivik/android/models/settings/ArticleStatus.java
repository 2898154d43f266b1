/*
 * Article states that Gson reads and writes as the strings ok and deleted.
 */
package com.lanvivik.android.models.settings;

import com.google.gson.annotations.SerializedName;

/**
 * 文章状态
 */
public enum ArticleStatus {
    @SerializedName("ok") ok,
    @SerializedName("deleted") deleted,
}
