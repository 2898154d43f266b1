/*
 * Weibo token data: an access token, its expires_in value as a nullable Integer, and the uid
 * string.
 */
package com.lanvivik.android.models;

import com.google.gson.annotations.SerializedName;

public class WeiboToken {

    @SerializedName("access_token")
    public String accessToken;

    @SerializedName("expires_in")
    public Integer expiresIn;

    @SerializedName("uid")
    public String uid;

}
