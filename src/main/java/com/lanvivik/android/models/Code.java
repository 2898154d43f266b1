/*
 * Gson model carrying one code string under the JSON key code.
 */
package com.lanvivik.android.models;

import com.google.gson.annotations.SerializedName;

public class Code {
    @SerializedName("code")
    public String code;
}
