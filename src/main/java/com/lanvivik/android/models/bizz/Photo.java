/*
 * Photo payload with a content string, an fid and an md5 string, mapped by Gson.
 */
package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;

public class Photo {
    @SerializedName("content")
    public String content;
    @SerializedName("fid")
    public String fid;
    @SerializedName("md5")
    public String md5;
}
