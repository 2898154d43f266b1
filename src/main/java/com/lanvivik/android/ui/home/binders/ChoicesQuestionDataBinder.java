/*
 * Shows question entries from the shared choice list. Each bind maps the row position, counted
 * among question entries only, to its index in the full list and renders that question in a
 * ChoiceQuestionItemView. No click handling is attached here.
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
import com.lanvivik.android.widget.choice.ChoiceQuestionItemView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;

import java.util.List;

public class ChoicesQuestionDataBinder extends ChoiceAbstractDataBinder<ChoicesQuestionDataBinder.ViewHolder> {

    public ChoicesQuestionDataBinder(ChoicesAdapter adapter, Context context, List<Choice> communityChoices) {
        super(adapter, context, communityChoices);
    }

    @Override
    public ViewHolder newViewHolder(ViewGroup parent) {
        // Sets the inherited inflater field each time a holder is created.
        inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.choice_type_question_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void bindViewHolder(final ViewHolder holder, final int position) {
        // Converts the question-only position to a full-list index. If no question matches,
        // origPosition yields index 0.
        int origPosition = origPosition(position, Namespace.question);
        holder.questionItemView.model(mCommunityChoices.get(origPosition).question).reBindData();
    }

    /**
     * Holder that only caches the question view, looked up once per inflated layout.
     */
    class ViewHolder extends UltimateRecyclerviewViewHolder {
        public ChoiceQuestionItemView questionItemView;

        public ViewHolder(View itemView) {
            super(itemView);
            questionItemView = (ChoiceQuestionItemView) itemView.findViewById(R.id.choice_question_view);
        }
    }

}
