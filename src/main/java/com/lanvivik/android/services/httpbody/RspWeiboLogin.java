/*
 * Weibo login response parsed by Gson: the token and User as in RspLogin, plus the WeiboUser under
 * weibo_user.
 */
package com.lanvivik.android.services.httpbody;

import com.google.gson.annotations.SerializedName;
import com.lanvivik.android.models.bizz.User;
import com.lanvivik.android.models.bizz.WeiboUser;

public class RspWeiboLogin {
    @SerializedName("token")
    public String token;
    @SerializedName("user")
    public User user;
    @SerializedName("weibo_user")
    public WeiboUser weiboUser;
}
