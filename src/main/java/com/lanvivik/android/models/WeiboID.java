/*
 * Pairs a Weibo user ID with its access token as JSON fields.
 */
package com.lanvivik.android.models;

import com.google.gson.annotations.SerializedName;

public class WeiboID {

    @SerializedName("weibo_id")
    public String weiboID;


    @SerializedName("access_token")
    public String accessToken;

    /**
     * Returns this unchanged so it can be chained, and sets no field.
     */
    public WeiboID fillTestData() {
        return this;
    }
}
