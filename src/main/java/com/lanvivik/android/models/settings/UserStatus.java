package com.lanvivik.android.models.settings;

import com.google.gson.annotations.SerializedName;

/**
 * 用户状态
 */
public enum UserStatus {
    /**
     * Gson maps these exact strings; an unknown status string parses as null.
     */
    @SerializedName("ok") ok,
    @SerializedName("muted") muted,
}
