/*
 * Notification types, grouped by what they concern; Gson maps each constant to an identical JSON
 * string, underscore included for question_answered.
 */
package com.lanvivik.android.models.settings;

import com.google.gson.annotations.SerializedName;

/**
 * 消息通知的类型
 */
public enum NotificationAction {
    // Status
    @SerializedName("comment") comment,
    @SerializedName("thumb") thumb,
    @SerializedName("mention") mention,

    // User
    @SerializedName("follow") follow,

    // Selected Article
    @SerializedName("selected") selected,

    // Answered Question
    @SerializedName("question_answered") question_answered,
}
