/*
 * Wrapper matching a JSON object whose choices key holds the Choice list.
 */
package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Choices {
    //评选列表
    @SerializedName("choices")
    public List<Choice> choices;
}
