/*
 * Signup response parsed by Gson, with the same token and user keys as RspLogin.
 */
package com.lanvivik.android.services.httpbody;

import com.google.gson.annotations.SerializedName;
import com.lanvivik.android.models.bizz.User;

public class RspSignup {
    @SerializedName("token")
    public String token;
    @SerializedName("user")
    public User user;
}
