/*
 * Holds the RecyclerView item holders for the home feed list. A generic base looks up the shared
 * sub-views (feed id text, author, wants counter, thumbs counter) by id in the inflated item
 * layout. Three middle classes bind a Feed's question, answer or article and open the matching
 * detail screen on tap. Six leaf classes each inflate one layout through createInstance, and in
 * bindModel call the middle binding, then the shared views, then one counter. A sub-view absent
 * from a layout stays null and is skipped, except the feed id text, which is used without a check.
 */
package com.lanvivik.android.ui.home;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvivik.android.R;
import com.lanvivik.android.models.bizz.Feed;
import com.lanvivik.android.ui.answer.AnswerDetailActivity;
import com.lanvivik.android.ui.article.ArticleDetailActivity;
import com.lanvivik.android.ui.question.QuestionDetailActivity;
import com.lanvivik.android.widget.ElemAnswerItemView;
import com.lanvivik.android.widget.ElemArticleItemView;
import com.lanvivik.android.widget.ElemCounterThumbsView;
import com.lanvivik.android.widget.ElemCounterWantsView;
import com.lanvivik.android.widget.ElemQuestionItemView;
import com.lanvivik.android.widget.ElemUserView;

public class FeedsViewHolder {

    /**
     * Base for every feed item holder; E is the model type that bindModel receives.
     */
    static abstract class CommonViewHolder<E> extends RecyclerView.ViewHolder {

        /**
         * Each field is set once in the constructor and is null when the layout has no view with
         * that id.
         */
        public TextView feedIDTV;
        public ElemUserView elemUserView;
        public ElemCounterWantsView elemCounterWantsView;
        public ElemCounterThumbsView elemCounterThumbsView;

        /**
         * Subclasses put the model into their own views here.
         */
        public abstract void bindModel(E model);

        /**
         * Needs a layout containing feed_id_tv, since feedIDTV is not null-checked; the author
         * view is bound only when the layout has one.
         */
        public void bindCommonSubViews(Feed feed) {
            // Concatenating with an empty string gives the id's text form, so a feed with id 42
            // shows "42".
            feedIDTV.setText("" + feed.id);
            if (elemUserView!=null) {
                elemUserView.model(feed.author).reBindData();
            }
        }

        /**
         * Does nothing for layouts without a wants counter, so any subclass can call it safely.
         */
        public void bindWantsCounter(int counter) {
            if (elemCounterWantsView != null) {
                elemCounterWantsView.reBindData(counter);
            }
        }

        /**
         * Does nothing for layouts without a thumbs counter.
         */
        public void bindThumbsCounter( int counter) {
            if (elemCounterThumbsView != null) {
                elemCounterThumbsView.reBindData(counter);
            }
        }

        /**
         * The lookups run once per holder, and RecyclerView reuses holders across positions, so
         * binding never repeats findViewById.
         */
        public CommonViewHolder(View itemView) {
            super(itemView);
            feedIDTV = (TextView)itemView.findViewById(R.id.feed_id_tv);
            elemUserView = (ElemUserView)itemView.findViewById(R.id.elem_user);
            elemCounterWantsView = (ElemCounterWantsView)itemView.findViewById(R.id.elem_counter_wants);
            elemCounterThumbsView = (ElemCounterThumbsView)itemView.findViewById(R.id.elem_counter_thumbs);
        }
    }

    /**
     * Question-based holders: the question view is rebound and gets a new listener on each bind.
     */
    public static class CommonViewHolderForQuestionEntity extends CommonViewHolder<Feed> {

        public ElemQuestionItemView elemQuestionItemView;

        @Override
        public void bindModel(final Feed feed) {
            elemQuestionItemView.reBindData(feed.question);
            // The listener captures the final feed parameter and is replaced on every bind, so a
            // recycled holder opens the question of the feed it currently shows.
            elemQuestionItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item view's context starts the detail screen, so no Activity reference
                    // is kept in the holder.
                    Context context = itemView.getContext();
                    Intent it = new Intent(context, QuestionDetailActivity.class);
                    it.putExtra("QUESTION_ID", feed.question.id);
                    context.startActivity(it);
                }
            });
        }

        public CommonViewHolderForQuestionEntity(View itemView) {
            super(itemView);
            elemQuestionItemView = (ElemQuestionItemView)itemView.findViewById(R.id.elem_question_item_view);
        }
    }

    /**
     * Answer-based holders follow the same pattern: the answer view is rebound and a tap opens
     * AnswerDetailActivity with the answer id.
     */
    public static class CommonViewHolderForAnswerEntity extends CommonViewHolder<Feed> {

        public ElemAnswerItemView elemAnswerItemView;

        @Override
        public void bindModel(final Feed feed) {
            elemAnswerItemView.reBindData(feed.answer);
            elemAnswerItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = itemView.getContext();
                    Intent it = new Intent(context, AnswerDetailActivity.class);
                    it.putExtra("ANSWER_ID", feed.answer.id);
                    context.startActivity(it);
                }
            });
        }

        public CommonViewHolderForAnswerEntity(View itemView) {
            super(itemView);
            elemAnswerItemView = (ElemAnswerItemView)itemView.findViewById(R.id.elem_answer_item_view);
        }
    }

    /**
     * Article-based holders follow the same pattern: the article view is rebound and a tap opens
     * ArticleDetailActivity with the article id.
     */
    public static class CommonViewHolderForArticleEntity extends CommonViewHolder<Feed> {

        public ElemArticleItemView elemArticleItemView;

        @Override
        public void bindModel(final Feed feed) {
            elemArticleItemView.reBindData(feed.article);
            elemArticleItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = itemView.getContext();
                    Intent it = new Intent(context, ArticleDetailActivity.class);
                    it.putExtra("ARTICLE_ID", feed.article.id);
                    context.startActivity(it);
                }
            });
        }

        public CommonViewHolderForArticleEntity(View itemView) {
            super(itemView);
            elemArticleItemView = (ElemArticleItemView)itemView.findViewById(R.id.elem_article_item_view);
        }
    }

    /**
     * A feed where the action on a question is a subscription; the question's subscription count
     * goes into the wants counter.
     */
    static class QuestionSubscribedViewHolder extends CommonViewHolderForQuestionEntity {

        /**
         * Inflating against parent with attachToRoot false gives the view the parent's layout
         * params while leaving RecyclerView to attach it.
         */
        public static QuestionSubscribedViewHolder createInstance(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_type_question_subscribed, parent, false);
            return new QuestionSubscribedViewHolder(view);
        }

        @Override
        public void bindModel(Feed feed) {
            super.bindModel(feed);
            bindCommonSubViews(feed);
            bindWantsCounter( feed.question.counters.subscriptions);
        }

        public QuestionSubscribedViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Binds the same way as the subscribed holder and differs only in the layout it inflates.
     */
    static class QuestionPostedViewHolder extends CommonViewHolderForQuestionEntity {

        public static QuestionPostedViewHolder createInstance(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_type_question_posted, parent, false);
            return new QuestionPostedViewHolder(view);
        }

        @Override
        public void bindModel(Feed feed) {
            super.bindModel(feed);
            bindCommonSubViews(feed);
            bindWantsCounter( feed.question.counters.subscriptions);
        }

        public QuestionPostedViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Shows the answer's thumbs count in the thumbs counter; feed.answer.counters must be present.
     */
    static class AnswerThumbedViewHolder extends CommonViewHolderForAnswerEntity {

        public static AnswerThumbedViewHolder createInstance(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_type_answer_thumbed, parent, false);
            return new AnswerThumbedViewHolder(view);
        }

        @Override
        public void bindModel(Feed feed) {
            super.bindModel(feed);
            bindCommonSubViews(feed);
            bindThumbsCounter(feed.answer.counters.thumbs);
        }

        public AnswerThumbedViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Binds the same way as the thumbed answer holder, with its own layout.
     */
    static class AnswerPostedViewHolder extends CommonViewHolderForAnswerEntity {

        public static AnswerPostedViewHolder createInstance(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_type_answer_posted, parent, false);
            return new AnswerPostedViewHolder(view);
        }

        @Override
        public void bindModel(Feed feed) {
            super.bindModel(feed);
            bindCommonSubViews(feed);
            bindThumbsCounter(feed.answer.counters.thumbs);
        }

        public AnswerPostedViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Shows the article's thumbs count; feed.article.counters must be present.
     */
    static class ArticleThumbedViewHolder extends CommonViewHolderForArticleEntity {

        public static ArticleThumbedViewHolder createInstance(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_type_article_thumbed, parent, false);
            return new ArticleThumbedViewHolder(view);
        }

        @Override
        public void bindModel(Feed feed) {
            super.bindModel(feed);
            bindCommonSubViews(feed);
            bindThumbsCounter(feed.article.counters.thumbs);
        }

        public ArticleThumbedViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Binds the same way as the thumbed article holder, with its own layout.
     */
    static class ArticlePostedViewHolder extends CommonViewHolderForArticleEntity {

        public static ArticlePostedViewHolder createInstance(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_type_article_posted, parent, false);
            return new ArticlePostedViewHolder(view);
        }

        @Override
        public void bindModel(Feed feed) {
            super.bindModel(feed);
            bindCommonSubViews(feed);
            bindThumbsCounter(feed.article.counters.thumbs);
        }

        public ArticlePostedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
