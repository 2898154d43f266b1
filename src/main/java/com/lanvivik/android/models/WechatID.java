/*
 * Carries a WeChat authorization code under the JSON key auth_code.
 */
package com.lanvivik.android.models;

import com.google.gson.annotations.SerializedName;

public class WechatID {

    @SerializedName("auth_code")
    public String authCode;

}
