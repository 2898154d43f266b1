/*
 * Request body holding the feedback text under the JSON key body.
 */
package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;

public class Feedback {
    @SerializedName("body")
    /**
     * feedback body
     */
    public String body;
}
