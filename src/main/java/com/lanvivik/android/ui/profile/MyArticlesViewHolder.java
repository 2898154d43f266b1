/*
 * Supplies the RecyclerView row holder for a posted article. The abstract CommonViewHolder finds
 * the shared id, author, wants-counter and thumbs-counter views when it is constructed.
 * ArticlePostedViewHolder adds the article item view, and its bindModel fills every sub-view and
 * sets the tap that opens the article's detail screen. MyArticlesAdapter obtains rows through the
 * static createInstance factory.
 */
package com.lanvivik.android.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvivik.android.R;
import com.lanvivik.android.models.bizz.Article;
import com.lanvivik.android.ui.article.ArticleDetailActivity;
import com.lanvivik.android.widget.ElemArticleItemView;
import com.lanvivik.android.widget.ElemCounterThumbsView;
import com.lanvivik.android.widget.ElemCounterWantsView;
import com.lanvivik.android.widget.ElemUserView;

public class MyArticlesViewHolder {

    /**
     * A super class for static inner view holder classes.
     * @param <E> the type of model the ViewHolder instance is bound to.
     */
    abstract static class CommonViewHolder<E> extends RecyclerView.ViewHolder {
        /**
         * The id text is set on every bind without a null check, so each layout bound here needs
         * feed_id_tv.
         */
        public TextView feedIDTV;
        /**
         * These three views are optional: they are null when the layout lacks them, and each
         * binder skips a null one.
         */
        public ElemUserView elemUserView;
        public ElemCounterWantsView elemCounterWantsView;
        public ElemCounterThumbsView elemCounterThumbsView;

        /**
         * The adapter calls this for each row it shows, and RecyclerView reuses holders, so every
         * bind must set all displayed state afresh.
         */
        public abstract void bindModel(E model);

        public void bindCommonSubViews(Article article) {
            // Concatenating with the empty string gives setText the id as text.
            this.feedIDTV.setText("" + article.id);

            if ( this.elemUserView != null ) {
                // The author model is set, then the view redraws itself from it.
                this.elemUserView.model(article.author).reBindData();
            }
        }

        public void bindWantsCounter(int counter) {
            if ( this.elemCounterWantsView != null ) {
                this.elemCounterWantsView.reBindData(counter);
            }
        }

        public void bindThumbsCounter(int counter) {
            if ( this.elemCounterThumbsView != null ) {
                this.elemCounterThumbsView.reBindData(counter);
            }
        }

        public CommonViewHolder(View itemView) {
            super(itemView);
            this.feedIDTV = (TextView)itemView.findViewById(R.id.feed_id_tv);
            this.elemUserView = (ElemUserView)itemView.findViewById(R.id.elem_user);
            this.elemCounterWantsView = (ElemCounterWantsView)itemView.findViewById(R.id.elem_counter_wants);
            this.elemCounterThumbsView = (ElemCounterThumbsView)itemView.findViewById(R.id.elem_counter_thumbs);
        }
    }

    static class ArticlePostedViewHolder extends CommonViewHolder<Article> {
        public ElemArticleItemView elemArticleItemView;

        @Override
        public void bindModel(final Article article) {
            this.bindCommonSubViews(article);

            // Among the counters, only thumbs is filled in for an article row.
            this.bindThumbsCounter(article.counters.thumbs);

            this.elemArticleItemView.reBindData(article);
            // Replacing the listener on each bind keeps a reused row pointing at its current
            // article rather than at an earlier one.
            this.elemArticleItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = itemView.getContext();
                    Intent it = new Intent(context, ArticleDetailActivity.class);
                    // The detail activity receives the id under "ARTICLE_ID".
                    it.putExtra("ARTICLE_ID", article.id);
                    context.startActivity(it);
                }
            });
        }

        public ArticlePostedViewHolder(View itemView) {
            super(itemView);
            this.elemArticleItemView = (ElemArticleItemView)itemView.findViewById(R.id.elem_article_item_view);
        }

        public static ArticlePostedViewHolder createInstance(ViewGroup parent) {
            // The parent supplies layout params, and with attachToRoot false the RecyclerView is
            // left to attach the row.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.feed_type_article_posted, parent, false);
            return new ArticlePostedViewHolder(v);
        }
    }
}
