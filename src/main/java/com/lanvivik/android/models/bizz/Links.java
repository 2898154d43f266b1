/*
 * Wrapper matching a JSON object whose links key holds the Link list.
 */
package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Links {
    //链接地址
    @SerializedName("links")
    public List<Link> links;
}
