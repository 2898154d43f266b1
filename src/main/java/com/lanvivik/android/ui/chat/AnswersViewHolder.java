/*
 * Defines the row holder for answer items. createInstance inflates the choice-answer row layout,
 * the constructor finds its ChoiceAnswerItemView, and bindModel passes the Answer to that view. A
 * tap then opens AnswerDetailActivity with the answer's id as the "ANSWER_ID" extra.
 */
package com.lanvivik.android.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvivik.android.R;
import com.lanvivik.android.models.bizz.Answer;
import com.lanvivik.android.ui.answer.AnswerDetailActivity;
import com.lanvivik.android.widget.choice.ChoiceAnswerItemView;

public class AnswersViewHolder {

    static class AnswerItemViewHolder extends RecyclerView.ViewHolder {
        public ChoiceAnswerItemView answerItemView;

        public void bindModel(final Answer answer) {
            answerItemView.model(answer).reBindData();
            // The listener is replaced on every bind, so a recycled row opens the answer it shows
            // now, not the one it was first bound to.
            answerItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = itemView.getContext();
                    Intent it = new Intent(context, AnswerDetailActivity.class);
                    it.putExtra("ANSWER_ID", answer.id);
                    context.startActivity(it);
                }
            });
        }

        public AnswerItemViewHolder(View view) {
            super(view);
            answerItemView = (ChoiceAnswerItemView)view.findViewById(R.id.choice_answer_view);
        }

        public static AnswerItemViewHolder createInstance(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.choice_type_answer_layout, parent, false);
            return new AnswerItemViewHolder(view);
        }

    }
}
