/*
 * Wrapper matching a JSON object whose answers key holds the answer list.
 */
package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Answers {
    //回答列表
    @SerializedName("answers")
    public List<Answer> answers;
}
