/*
 * Tagged by a Namespace, with an id and slots for a question, an answer and an article; which
 * slots are filled depends only on the JSON received.
 */
package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;
import com.lanvivik.android.models.settings.Namespace;

public class Choice {
    //实体类型
    @SerializedName("namespace")
    public Namespace namespace;
    //评选ID
    @SerializedName("id")
    public Integer id;
    //评选问题
    @SerializedName("question")
    public Question question;
    //评选回答
    @SerializedName("answer")
    public Answer answer;
    //评选文章
    @SerializedName("article")
    public Article article;

}
