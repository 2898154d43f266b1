/*
 * Pairs a mobile number with an SMS verification code, under the JSON keys mobile and mobile_code.
 */
package com.lanvivik.android.models;

import com.google.gson.annotations.SerializedName;

public class MobileCode{

    @SerializedName("mobile")
    //手机号
    public String mobile;
    @SerializedName("mobile_code")
    //短信验证码
    public String mobileCode;

}
