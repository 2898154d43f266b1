/*
 * Current user's state for an article; thumbed is null if omitted.
 */
package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;

public class ArticleMine {
    //是否已点赞
    @SerializedName("thumbed")
    public Boolean thumbed;
}
