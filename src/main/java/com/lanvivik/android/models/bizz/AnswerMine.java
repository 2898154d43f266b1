/*
 * Current user's state for an answer; thumbed is null when the server omits it.
 */
package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;

public class AnswerMine {
    //是否已点赞
    @SerializedName("thumbed")
    public Boolean thumbed;
}
