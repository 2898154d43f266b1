/*
 * One activity feed entry that records a FeedAction by an author on a question, answer or article.
 * getIntentForDetailPage turns the entry into an Android Intent for the matching detail screen,
 * choosing the screen by namespace and passing the entity's id as an extra.
 */
package com.lanvivik.android.models.bizz;

import android.content.Context;
import android.content.Intent;

import com.google.gson.annotations.SerializedName;
import com.lanvivik.android.models.settings.FeedAction;
import com.lanvivik.android.models.settings.Namespace;
import com.lanvivik.android.ui.answer.AnswerDetailActivity;
import com.lanvivik.android.ui.article.ArticleDetailActivity;
import com.lanvivik.android.ui.question.QuestionDetailActivity;

//动态内容
public class Feed {
    //namespace 的内容
    @SerializedName("namespace")
    public Namespace namespace;
    //动作
    @SerializedName("action")
    public FeedAction action;
    //动态ID
    @SerializedName("id")
    public Integer id;

    //作者
    @SerializedName("author")
    public User author;
    //问题
    @SerializedName("question")
    public Question question;
    //回答
    @SerializedName("answer")
    public Answer answer;
    //文章
    @SerializedName("article")
    public Article article;

    /**
     * Returns null for any namespace other than article, question or answer, so callers must check
     * the result before starting an activity.
     */
    public Intent getIntentForDetailPage(Context context) {
        Intent intent = null;
        // Enum constants are compared by reference; this branch needs article to be non-null, or
        // reading its id throws a NullPointerException.
        if (namespace == Namespace.article) {
            intent = new Intent(context, ArticleDetailActivity.class);
            // The ARTICLE_ID key must match the one ArticleDetailActivity reads.
            intent.putExtra("ARTICLE_ID", article.id);
        }
        else if (namespace == Namespace.question) {

            intent = new Intent(context, QuestionDetailActivity.class);
            // The question branch needs question to be non-null, and QUESTION_ID must match the
            // detail screen's key.
            intent.putExtra("QUESTION_ID", question.id);
        }
        else if (namespace == Namespace.answer) {
            intent = new Intent(context, AnswerDetailActivity.class);
            // The answer branch needs answer to be non-null, and ANSWER_ID must match the detail
            // screen's key.
            intent.putExtra("ANSWER_ID", answer.id);
        }
        return intent;
    }
}
