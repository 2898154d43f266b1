/*
 * Blocks that promotions belong to, read from and written to JSON under the constant names.
 */
package com.lanvivik.android.models.settings;

import com.google.gson.annotations.SerializedName;

/**
 * 广告的 Block
 */
public enum PromotionBlock {
    @SerializedName("carousels") carousels,
    @SerializedName("events") events,
    @SerializedName("products") products,
}
