/*
 * Login response parsed by Gson: the issued token plus the user's profile.
 */
package com.lanvivik.android.services.httpbody;

import com.google.gson.annotations.SerializedName;
import com.lanvivik.android.models.bizz.User;

/**
 * 鉴别 − 获得 JWT Token
 */
public class RspLogin {
    @SerializedName("token")
    public String token;
    @SerializedName("user")
    public User user;
}
