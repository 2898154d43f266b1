/*
 * Report reasons that Gson maps to JSON strings spelled like the constants; the last three,
 * mismatch, expired and fake, sit in the group marked for answers.
 */
package com.lanvivik.android.models.settings;

import com.google.gson.annotations.SerializedName;

/**
 * 举报的原因
 */
public enum SpamReason {
    @SerializedName("porn") porn,
    @SerializedName("piracy") piracy,
    @SerializedName("junk") junk,
    @SerializedName("violence") violence,
    @SerializedName("politics") politics,
    @SerializedName("phishing") phishing,
    @SerializedName("other") other,

    // at answers
    @SerializedName("mismatch") mismatch,
    @SerializedName("expired") expired,
    @SerializedName("fake") fake,
}
