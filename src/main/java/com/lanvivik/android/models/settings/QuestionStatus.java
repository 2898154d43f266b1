/*
 * Question states that Gson reads and writes as ok and deleted.
 */
package com.lanvivik.android.models.settings;

import com.google.gson.annotations.SerializedName;

/**
 * 问题状态
 */
public enum QuestionStatus {
    @SerializedName("ok") ok,
    @SerializedName("deleted") deleted,
}
