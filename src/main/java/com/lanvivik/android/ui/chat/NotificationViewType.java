/*
 * Maps each notification to one view type by namespace and action, and builds the matching
 * RecyclerView view holder for that type. The adapter reports a constant's ordinal as its view
 * type and passes that number back into createViewHolder, which indexes values() with it.
 * Reordering the constants therefore changes which holder a given number builds, though both ends
 * stay consistent because both use the same order. The progress and dummy factories serve the rows
 * that have no enum constant.
 */
package com.lanvivik.android.ui.chat;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.lanvivik.android.models.bizz.Notification;
import com.lanvivik.android.models.settings.Namespace;
import com.lanvivik.android.models.settings.NotificationAction;
import com.lanvivik.android.widget.DummyViewHolder;
import com.lanvivik.android.widget.ProgressBarViewHolder;

public enum NotificationViewType {
    ARTICLE_COMMENTED,
    ARTICLE_THUMBED,
    ARTICLE_MENTIONED,
    ARTICLE_SELECTED,
    ANSWER_COMMENTED,
    ANSWER_THUMBED,
    ANSWER_MENTIONED,
    ANSWER_SELECTED,
    QUESTION_SELECTED,
    QUESTION_ANSWERED,
    USER_FOLLOWED;

    /**
     * Checks the namespace first and then the action within it, so article with thumb gives
     * ARTICLE_THUMBED (ordinal 1). A null notification returns null rather than a type, and any
     * namespace and action pair without a listed branch throws.
     */
    static public NotificationViewType getViewType(Notification n) throws Exception{
        if (n != null) {
            Namespace ns = n.namespace;
            NotificationAction na = n.action;
            if (ns == Namespace.article) {
                if (na == NotificationAction.comment) return ARTICLE_COMMENTED;
                if (na == NotificationAction.thumb) return ARTICLE_THUMBED;
                if (na == NotificationAction.mention) return ARTICLE_MENTIONED;
                if (na == NotificationAction.selected) return ARTICLE_SELECTED;
            }
            else if (ns == Namespace.answer) {
                if (na == NotificationAction.comment) return ANSWER_COMMENTED;
                if (na == NotificationAction.thumb) return ANSWER_THUMBED;
                if (na == NotificationAction.mention) return ANSWER_MENTIONED;
                if (na == NotificationAction.selected) return ANSWER_SELECTED;
            }
            else if (ns == Namespace.question) {
                if (na == NotificationAction.selected) return QUESTION_SELECTED;
                if (na == NotificationAction.question_answered) return QUESTION_ANSWERED;
            }
            else if (na == NotificationAction.follow) return USER_FOLLOWED;
            // This is reached by pairs such as question with comment, which have no constant, and
            // by any unmatched pair left after the branches above.
            throw new Exception("UnSupported Notification Type");
        }
        // Null is kept apart from the exception so that callers can tell an empty row from an
        // unsupported one.
        return null;
    }

    public static RecyclerView.ViewHolder createViewHolder (ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        // viewType must be an ordinal from getViewType; a negative or too-large number throws
        // ArrayIndexOutOfBoundsException here, so callers filter out their own negative codes
        // before calling.
        NotificationViewType nt = NotificationViewType.values()[viewType];
        switch (nt) {
            case ARTICLE_COMMENTED:
                viewHolder = NotificationViewHolder.ArticleCommentedViewHolder.createInstance(parent);
                break;
            case ARTICLE_THUMBED:
                viewHolder = NotificationViewHolder.ArticleThumbedViewHolder.createInstance(parent);
                break;
            case ARTICLE_MENTIONED:
                viewHolder = NotificationViewHolder.ArticleMentionedViewHolder.createInstance(parent);
                break;
            case ARTICLE_SELECTED:
                viewHolder = NotificationViewHolder.ArticleSelectedViewHolder.createInstance(parent);
                break;
            case ANSWER_COMMENTED:
                viewHolder = NotificationViewHolder.AnswerCommentedViewHolder.createInstance(parent);
                break;
            case ANSWER_THUMBED:
                viewHolder = NotificationViewHolder.AnswerThumbedViewHolder.createInstance(parent);
                break;
            case ANSWER_MENTIONED:
                viewHolder = NotificationViewHolder.AnswerMentionedViewHolder.createInstance(parent);
                break;
            case ANSWER_SELECTED:
                viewHolder = NotificationViewHolder.AnswerSelectedViewHolder.createInstance(parent);
                break;
            case QUESTION_SELECTED:
                viewHolder = NotificationViewHolder.QuestionSelectedViewHolder.createInstance(parent);
                break;
            case QUESTION_ANSWERED:
                viewHolder = NotificationViewHolder.QuestionAnsweredViewHolder.createInstance(parent);
                break;
            case USER_FOLLOWED:
                viewHolder = NotificationViewHolder.UserFollowedViewHolder.createInstance(parent);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    /**
     * Builds the holder used for the loading row, which has no enum constant.
     */
    public static RecyclerView.ViewHolder createProgressBarViewHolder (ViewGroup parent) {
        return ProgressBarViewHolder.createInstance(parent);
    }
    /**
     * Builds the holder used for notifications that getViewType rejected.
     */
    public static RecyclerView.ViewHolder createDummyViewHolder (ViewGroup parent) {
        return DummyViewHolder.createInstance(parent);
    }
}
