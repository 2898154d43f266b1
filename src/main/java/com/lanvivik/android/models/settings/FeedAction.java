/*
 * Feed action values that Gson converts to and from the lowercase strings thumb, post and
 * subscribe.
 */
package com.lanvivik.android.models.settings;

import com.google.gson.annotations.SerializedName;

/**
 * 关注动作
 */
public enum FeedAction {
    @SerializedName("thumb") thumb,
    @SerializedName("post") post,
    @SerializedName("subscribe") subscribe,
}
