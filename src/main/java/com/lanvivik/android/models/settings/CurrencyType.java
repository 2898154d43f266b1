/*
 * Currency codes for products; Gson maps each constant to the same three-letter uppercase string.
 */
package com.lanvivik.android.models.settings;

import com.google.gson.annotations.SerializedName;

/**
 * 产品货币符号
 */
public enum CurrencyType {
    @SerializedName("CNY") CNY,
    @SerializedName("USD") USD,
    @SerializedName("EUR") EUR,
    @SerializedName("JPY") JPY,
}
