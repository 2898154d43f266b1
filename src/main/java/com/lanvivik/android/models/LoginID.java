package com.lanvivik.android.models;

import com.google.gson.annotations.SerializedName;

/**
 * The account name or mobile number sent to the check and send-code calls; only the filled one is
 * sent.
 */
public class LoginID {

    /**
     * The JSON names come from SerializedName, so the field names can change freely.
     */
    @SerializedName("username")
    public String username;

    @SerializedName("mobile")
    public String mobile;
}
