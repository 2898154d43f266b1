/*
 * List item for an article with its author and thumbs count, built from three child views found
 * after inflation. model keeps the article and passes the article, its author and its thumbs
 * counter to those views, returning this for chaining. reBindData refreshes the views and wires
 * the tap handler. Call model first, since the handler reads the stored article.
 */
package com.lanvivik.android.widget.choice;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvivik.android.R;
import com.lanvivik.android.models.bizz.Article;
import com.lanvivik.android.ui.article.ArticleDetailActivity;
import com.lanvivik.android.widget.ElemArticleItemView;
import com.lanvivik.android.widget.ElemCounterThumbsView;
import com.lanvivik.android.widget.ElemUserView;

public class ChoiceArticleItemView extends LinearLayout {
    private ElemUserView elemUserView;
    private ElemArticleItemView elemArticleItemView;
    private ElemCounterThumbsView elemCounterThumbs;

    private Context mContext;
    private Article mArticle;

    public ChoiceArticleItemView(Context context) {
        super(context);
        mContext = context;
    }

    public ChoiceArticleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.choice_type_article, this, true);
        initViews();
    }

    private void initViews() {
        elemUserView = (ElemUserView) findViewById(R.id.elem_user);
        elemCounterThumbs = (ElemCounterThumbsView) findViewById(R.id.elem_counter_thumbs);
        elemArticleItemView = (ElemArticleItemView) findViewById(R.id.elem_article_item_view);
    }

    public ChoiceArticleItemView model(final Article article) {
        mArticle = article;
        elemArticleItemView.model(article);
        elemUserView.model(article.author);
        // The counters object must be non-null, or this line throws NullPointerException.
        elemCounterThumbs.model(mArticle.counters.thumbs);
        return this;
    }

    public void reBindData() {
        elemUserView.reBindData();
        elemArticleItemView.reBindData();
        elemCounterThumbs.reBindData();
        // Only the article body view opens the detail screen; taps on the author or counter views
        // are not handled here. The listener reads mArticle when tapped, so it reflects the latest
        // model call, and each rebind replaces it.
        elemArticleItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, ArticleDetailActivity.class);
                // The id travels under the extra key ARTICLE_ID.
                it.putExtra("ARTICLE_ID", mArticle.id);
                mContext.startActivity(it);
            }
        });
    }
}
