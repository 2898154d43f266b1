/*
 * Device platforms, serialized by Gson as the strings ios and android.
 */
package com.lanvivik.android.models.settings;

import com.google.gson.annotations.SerializedName;

/**
 * 设备类型
 */
public enum DeviceType {
    @SerializedName("ios") ios,
    @SerializedName("android") android,
}
