/*
 * Maps a Feed's namespace and action to one of six view types, and turns a view type's ordinal
 * back into the matching holder from FeedsViewHolder. The ordinal is the link between the two:
 * createViewHolder indexes values(), so the order of the constants decides which int stands for
 * which holder.
 */
package com.lanvivik.android.ui.home;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.lanvivik.android.models.bizz.Feed;
import com.lanvivik.android.models.settings.FeedAction;
import com.lanvivik.android.models.settings.Namespace;
import com.lanvivik.android.widget.DummyViewHolder;
import com.lanvivik.android.widget.ProgressBarViewHolder;

public enum FeedsViewType {
    ARTICLE_POSTED,
    ARTICLE_THUMBED,
    ANSWER_POSTED,
    ANSWER_THUMBED,
    QUESTION_POSTED,
    QUESTION_SUBSCRIBED;

    /**
     * A null feed gives null. Supported pairs are article with post or thumb, answer with post or
     * thumb, and question with post or subscribe; any other pair, such as a question with thumb,
     * throws.
     */
    public static FeedsViewType getViewType(Feed feed) throws Exception {
        if (feed != null) {
            Namespace ns = feed.namespace;
            FeedAction fa = feed.action;

            if (ns == Namespace.article) {
                if (fa == FeedAction.post) {
                    return ARTICLE_POSTED;
                } else if (fa == FeedAction.thumb) {
                    return ARTICLE_THUMBED;
                }
            } else if (ns == Namespace.answer) {
                if (fa == FeedAction.post) {
                    return ANSWER_POSTED;
                } else if (fa == FeedAction.thumb) {
                    return ANSWER_THUMBED;
                }
            } else if (ns == Namespace.question) {
                if (fa == FeedAction.post) {
                    return QUESTION_POSTED;
                } else if (fa == FeedAction.subscribe) {
                    return QUESTION_SUBSCRIBED;
                }
            }
            // Reached by every non-null feed whose namespace or action matched no branch above.
            throw new Exception("UnSupported Notification Type");
        }
        return null;
    }

    public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewIDOrdinal) {
        // An int outside 0 to 5 throws ArrayIndexOutOfBoundsException here, before the switch
        // runs.
        FeedsViewType nt = values()[viewIDOrdinal];
        FeedsViewHolder.CommonViewHolder holder = null;
        switch (nt) {
            case ARTICLE_POSTED:
                holder = FeedsViewHolder.ArticlePostedViewHolder.createInstance(parent);
                break;
            case ARTICLE_THUMBED:
                holder = FeedsViewHolder.ArticleThumbedViewHolder.createInstance(parent);
                break;
            case ANSWER_POSTED:
                holder = FeedsViewHolder.AnswerPostedViewHolder.createInstance(parent);
                break;
            case ANSWER_THUMBED:
                holder = FeedsViewHolder.AnswerThumbedViewHolder.createInstance(parent);
                break;
            case QUESTION_POSTED:
                holder = FeedsViewHolder.QuestionPostedViewHolder.createInstance(parent);
                break;
            case QUESTION_SUBSCRIBED:
                holder = FeedsViewHolder.QuestionSubscribedViewHolder.createInstance(parent);
                break;
        }
        return holder;
    }

    /**
     * Supplies the loading row holder from the widget package.
     */
    public static RecyclerView.ViewHolder createProgressBarViewHolder(ViewGroup parent) {
        return ProgressBarViewHolder.createInstance(parent);
    }

    /**
     * Supplies the dummy row holder from the widget package.
     */
    public static RecyclerView.ViewHolder createDummyViewHolder(ViewGroup parent) {
        return DummyViewHolder.createInstance(parent);
    }
}
