/*
 * WeChat login response parsed by Gson: the token and User as in RspLogin, plus the WechatUser
 * under wechat_user.
 */
package com.lanvivik.android.services.httpbody;

import com.google.gson.annotations.SerializedName;
import com.lanvivik.android.models.bizz.User;
import com.lanvivik.android.models.bizz.WechatUser;

public class RspWechatLogin {
    @SerializedName("token")
    public String token;
    @SerializedName("user")
    public User user;
    @SerializedName("wechat_user")
    public WechatUser wechatUser;
}
