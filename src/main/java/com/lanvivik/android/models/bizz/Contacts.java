/*
 * Lists of email addresses and mobile numbers, each read from a JSON string array.
 */
package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Contacts {
    //电子邮件
    @SerializedName("emails")
    public List<String> emails;
    //手机号
    @SerializedName("mobiles")
    public List<String> mobiles;
}
