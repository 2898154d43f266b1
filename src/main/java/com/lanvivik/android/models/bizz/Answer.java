/*
 * Gson model of one answer to a question: its body as a list of BodyItem blocks, author, status
 * string, selection flag, dates, counters and the current user's thumb state. Boxed Integer and
 * Boolean fields stay null when the JSON omits them, so callers must check before unboxing. It is
 * tagged Commentable and Thumbable.
 */
package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

/**
 * The abstract JSON key is held in abs because abstract is a reserved word in Java.
 */
public class Answer extends BaseModel implements Commentable, Thumbable {
    //回答问题
    @SerializedName("question")
    public Question question;
    //回答问题内容
    @SerializedName("body")
    public List<BodyItem> body;
    //回答作者
    @SerializedName("author")
    public User author;
    //回答状态
    @SerializedName("status")
    public String status;
    //回答是否被选中
    @SerializedName("selected")
    public Boolean selected;
    //回答创建日期
    @SerializedName("created_at")
    public Date createdAt;

    //回答ID
    @SerializedName("id")
    public Integer id;
    //回答计数
    @SerializedName("counters")
    public AnswerCounters counters;
    //当前用户对回答的状态
    @SerializedName("mine")
    public AnswerMine mine;

    /* ---- minor properties ---- */

    //图片信息
    @SerializedName("photos")
    public List<String> photos;
    //摘要
    @SerializedName("abstract")
    public String abs;
    //记录更新时间
    @SerializedName("updated_at")
    public Date updatedAt;

}
