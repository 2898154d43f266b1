/*
 * Genders that Gson reads as unknown, male or female; toString returns a Chinese display label
 * instead of the constant name.
 */
package com.lanvivik.android.models.settings;

import com.google.gson.annotations.SerializedName;

/**
 * 用户性别
 */
public enum UserGender {
    @SerializedName("unknown") unknown,
    @SerializedName("male") male,
    @SerializedName("female") female,

    ;

    /**
     * String concatenation and logging also get the label, so code that needs the JSON name must
     * call name().
     */
    @Override
    public String toString() {
        if (this == male) {
            return "男";
        } else if (this == female) {
            return "女";
        } else {
            return "未知";
        }
    }
}
