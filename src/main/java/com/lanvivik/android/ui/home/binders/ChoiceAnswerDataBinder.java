/*
 * Shows answer entries from the shared choice list. Each bind maps the row position to the
 * matching answer in the list, renders it in a ChoiceAnswerItemView, and opens
 * AnswerDetailActivity with that answer's id on tap.
 */
package com.lanvivik.android.ui.home.binders;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvivik.android.R;
import com.lanvivik.android.models.bizz.Answer;
import com.lanvivik.android.models.bizz.Choice;
import com.lanvivik.android.models.settings.Namespace;
import com.lanvivik.android.ui.answer.AnswerDetailActivity;
import com.lanvivik.android.ui.home.ChoicesAdapter;
import com.lanvivik.android.widget.choice.ChoiceAnswerItemView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;

import java.util.List;

public class ChoiceAnswerDataBinder extends ChoiceAbstractDataBinder<ChoiceAnswerDataBinder.ViewHolder> {

    public ChoiceAnswerDataBinder(ChoicesAdapter adapter, Context context, List<Choice> communityChoices) {
        super(adapter, context, communityChoices);
    }

    /**
     * Stores the inflater in the inherited field each time a holder is created.
     */
    @Override
    public ViewHolder newViewHolder(ViewGroup parent) {
        inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.choice_type_answer_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void bindViewHolder(final ViewHolder holder, int position) {
        // position counts answer entries only. origPosition converts it to an index in the mixed
        // list before the get.
        int origPos = origPosition(position, Namespace.answer);
        final Answer answer = mCommunityChoices.get(origPos).answer;
        holder.answerItemView.model(answer).reBindData();

        // The listener is replaced on every bind and captures this bind's answer, so a recycled
        // holder opens the answer it currently shows.
        holder.answerItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = holder.answerItemView.getContext();
                Intent it = new Intent(context, AnswerDetailActivity.class);
                it.putExtra("ANSWER_ID", answer.id);
                context.startActivity(it);
            }
        });
    }

    /**
     * Inner class, not static, so each holder keeps a reference to its binder.
     */
    class ViewHolder extends UltimateRecyclerviewViewHolder {
        public ChoiceAnswerItemView answerItemView;

        public ViewHolder(View itemView) {
            super(itemView);
            answerItemView = (ChoiceAnswerItemView) itemView.findViewById(R.id.choice_answer_view);
        }
    }

}
