/*
 * Wraps one Weibo refresh token string under the JSON key refresh_token.
 */
package com.lanvivik.android.models;

import com.google.gson.annotations.SerializedName;

public class WeiboRefreshToken {

    @SerializedName("refresh_token")
    public String refreshToken;

}
