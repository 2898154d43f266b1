/*
 * One notification: id, Namespace, NotificationAction, an integer delta, a what text, author and
 * creation date. It also has slots for the question, article and answer involved, and any slot
 * absent from the JSON stays null. Callers should read the slot that suits the namespace and check
 * it for null before use.
 */
package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;
import com.lanvivik.android.models.settings.Namespace;
import com.lanvivik.android.models.settings.NotificationAction;

import java.util.Date;

public class Notification {
    //消息ID
    @SerializedName("id")
    public Integer id;
    //消息领域
    @SerializedName("namespace")
    public Namespace namespace;
    //消息行动
    @SerializedName("action")
    public NotificationAction action;
    //变化量
    @SerializedName("delta")
    public Integer delta;
    //消息文本
    @SerializedName("what")
    public String what;
    //作者信息
    @SerializedName("author")
    public User author;
    //消息创建日期
    @SerializedName("created_at")
    public Date createdAt;

    // question activity
    //问题信息
    @SerializedName("question")
    public Question question;

    // article activity
    //文章信息
    @SerializedName("article")
    public Article article;

    // answer activity
    //回答信息
    @SerializedName("answer")
    public Answer answer;
}
