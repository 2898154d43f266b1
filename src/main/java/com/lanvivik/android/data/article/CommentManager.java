/*
 * Fetches and posts comments for articles and answers, keyed by a Namespace plus an item id, with
 * results delivered as events through ServiceCallback. The answer-list and new-comment paths tag
 * their event with the item id under "ITEM_ID" so listeners can match a result to the item they
 * show. The article-list path adds no such tag.
 */
package com.lanvivik.android.data.article;

import android.os.Bundle;

import com.lanvivik.android.App;
import com.lanvivik.android.data.DataManager;
import com.lanvivik.android.events.commentservice.CommentsListResultEvent;
import com.lanvivik.android.events.commentservice.CommentsNewResultEvent;
import com.lanvivik.android.models.bizz.Comment;
import com.lanvivik.android.models.bizz.Comments;
import com.lanvivik.android.models.settings.Namespace;
import com.lanvivik.android.services.CommentService;
import com.lanvivik.android.services.ServiceCallback;
import com.lanvivik.android.services.ServiceGenerator;

import retrofit.Call;

public class CommentManager extends DataManager {
    private static CommentManager instance = null;

    private CommentService commentService;

    private CommentManager() {
        commentService = ServiceGenerator.createService(CommentService.class);
    }

    public static synchronized CommentManager getInstance() {
        if(instance == null) {
            instance = new CommentManager();
        }
        return instance;
    }

    /**
     * Same list call as for answers, but with the article namespace and no "ITEM_ID" extra on the
     * event.
     */
    public void queryArticleComments(int articleID, int page, int perPage) {
        Call<Comments> call = commentService.commentsList(Namespace.article, articleID, page, perPage);
        call.enqueue(new ServiceCallback<>(CommentsListResultEvent.class));
    }

    public void queryAnswerComments(final int answerID, int page, int perPage) {
        Call<Comments> call = commentService.commentsList(Namespace.answer, answerID, page, perPage);
        call.enqueue(new ServiceCallback<Comments>(CommentsListResultEvent.class) {
            @Override
            protected boolean onSuccess(Comments comments) {
                // The answer id goes with the page, so a screen can tell its own answer's comments.
                event.getExtras().putInt("ITEM_ID", answerID);
                return true;
            }
        });
    }

    /**
     * Unlike queryAnswerComments, which adds to the event's existing extras and returns true, this
     * replaces the extras with a new Bundle holding the item id, posts the event itself and
     * returns false.
     */
    public void addComment(final Namespace ns, final int itemID, Comment comment) {
        Call<Comment> call = commentService.commentsNew(ns, itemID, comment);
        call.enqueue(new ServiceCallback<Comment>(CommentsNewResultEvent.class) {
            @Override
            protected boolean onSuccess(Comment comment) {
                Bundle b = new Bundle();
                b.putInt("ITEM_ID", itemID);
                event.setExtras(b);
                App.getInstance().postEvent(event);
                return false;
            }
        });
    }
}
