/*
 * Client platform enum that Gson reads and writes as android and ios.
 */
package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;

public enum ClientOS {
    @SerializedName("android")
    android,

    @SerializedName("ios")
    ios
}
