/*
 * Shows article entries from the shared choice list. Each bind maps the row position, counted
 * among article entries only, to its index in the full list and renders that article in a
 * ChoiceArticleItemView. No click handling is attached here.
 */
package com.lanvivik.android.ui.home.binders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvivik.android.R;
import com.lanvivik.android.models.bizz.Choice;
import com.lanvivik.android.models.settings.Namespace;
import com.lanvivik.android.ui.home.ChoicesAdapter;
import com.lanvivik.android.widget.choice.ChoiceArticleItemView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;

import java.util.List;

public class ChoicesArticleDataBinder extends ChoiceAbstractDataBinder<ChoicesArticleDataBinder.ViewHolder> {

    public ChoicesArticleDataBinder(ChoicesAdapter adapter, Context context, List<Choice> communityChoices) {
        super(adapter, context, communityChoices);
    }

    @Override
    public ViewHolder newViewHolder(ViewGroup parent) {
        // Sets the inherited inflater field on each holder creation.
        inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.choice_type_article_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void bindViewHolder(final ViewHolder holder, final int position) {
        // Converts the article-only position to a full-list index. If no article matches,
        // origPosition yields index 0.
        int origPos = origPosition(position, Namespace.article);
        holder.articleItemView.model(mCommunityChoices.get(origPos).article).reBindData();
    }

    /**
     * Holder that only caches the article view, looked up once per inflated layout.
     */
    class ViewHolder extends UltimateRecyclerviewViewHolder {
        public ChoiceArticleItemView articleItemView;

        public ViewHolder(View itemView) {
            super(itemView);
            articleItemView = (ChoiceArticleItemView) itemView.findViewById(R.id.choice_article_view);
        }
    }

}
