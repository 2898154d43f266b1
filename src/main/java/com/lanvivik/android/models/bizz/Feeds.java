/*
 * Wrapper matching a JSON object whose feeds key holds the Feed list.
 */
package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Feeds {

    //问题/答案/文章
    @SerializedName("feeds")
    public List<Feed> feeds;
}
