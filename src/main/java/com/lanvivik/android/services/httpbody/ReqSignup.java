/*
 * Signup request body whose fields Gson writes under the snake_case keys in the annotations. Each
 * fill method sets a set of test values and returns this, so it can be chained straight after the
 * constructor.
 */
package com.lanvivik.android.services.httpbody;

import com.google.gson.annotations.SerializedName;

import java.util.Random;

public class ReqSignup {
    @SerializedName("username")
    public String username;
    @SerializedName("password")
    public String password;
    @SerializedName("email")
    public String email;
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("mobile_code")
    public String mobileCode;
    @SerializedName("wechat_id")
    public String wechatID;
    @SerializedName("weibo_id")
    public String weiboID;

    public ReqSignup fillTestData() {
        // A random suffix from 0 to 999, e.g. testuser42, lowers the chance of clashing with an
        // existing test account.
        username = "testuser" + (new Random().nextInt(1000));
        password = "testpass";
        email = "teeee" + (new Random().nextInt(1000)) + "@test.com";
        return this;
    }

    public ReqSignup fillWechatTestData() {
        username = "demo";
        wechatID = "wechatID_union_id" + (new Random().nextInt(1000));
        return this;
    }

    public ReqSignup fillWeiboTestData() {
        username = "\u771f\u00b7demo";
        weiboID = "weiboID_union_id" + (new Random().nextInt(1000));
        return this;
    }
}
