/*
 * Holds the row view holders for the my-questions list. A generic base looks up the id text, the
 * author view and the wants counter, and binds the shared parts. The posted-question subclass
 * fills in the question item view, hides the counter and opens QuestionDetailActivity on tap.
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
import com.lanvivik.android.models.bizz.Question;
import com.lanvivik.android.ui.question.QuestionDetailActivity;
import com.lanvivik.android.widget.ElemCounterWantsView;
import com.lanvivik.android.widget.ElemQuestionItemView;
import com.lanvivik.android.widget.ElemUserView;

public class MyQuestionsViewHolder {

    /**
     * Subclasses implement bindModel for their model type. The author view and counter view are
     * null-checked, so a layout may leave them out.
     */
    abstract static class CommonViewHolder<E> extends RecyclerView.ViewHolder {

        public TextView feedIDTV;
        public ElemUserView elemUserView;
        public ElemCounterWantsView elemCounterWantsView;

        public abstract void bindModel(E model);

        /**
         * Shows the question id as text and, if present, rebinds the author view with the
         * question's author.
         */
        public void bindCommonSubViews(Question question) {
            this.feedIDTV.setText("" + question.id);

            if (elemUserView != null) {
                elemUserView.model(question.author).reBindData();
            }
        }

        /**
         * Does nothing when the layout has no wants counter.
         */
        public void bindWantsCounter(int counter) {
            if (this.elemCounterWantsView != null) {
                this.elemCounterWantsView.reBindData(counter);
            }
        }

        public CommonViewHolder(View view) {
            super(view);

            this.feedIDTV = (TextView)view.findViewById(R.id.feed_id_tv);

            this.elemUserView = (ElemUserView)view.findViewById(R.id.elem_user);
            this.elemCounterWantsView = (ElemCounterWantsView)view.findViewById(R.id.elem_counter_wants);
        }

    }

    /**
     * Declares its own elemCounterWantsView, which hides the base field. Both are found by the
     * same id, so they point to the same view.
     */
    static class QuestionPostedViewHolder extends CommonViewHolder<Question> {

        public ElemQuestionItemView elemQuestionItemView;
        public ElemCounterWantsView elemCounterWantsView;

        public void bindModel(final Question question) {
            super.bindCommonSubViews(question);

            // The wants counter is always hidden for posted-question rows.
            elemCounterWantsView.setVisibility(View.GONE);

            this.elemQuestionItemView.reBindData(question);
            // Passes the question id to QuestionDetailActivity under the extra key "QUESTION_ID".
            this.elemQuestionItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Context context = itemView.getContext();

                    Intent it = new Intent(context, QuestionDetailActivity.class);
                    it.putExtra("QUESTION_ID", question.id);
                    context.startActivity(it);
                }
            });
        }

        public QuestionPostedViewHolder(View view) {
            super(view);

            this.elemQuestionItemView = (ElemQuestionItemView)view.findViewById(R.id.elem_question_item_view);

            elemCounterWantsView = (ElemCounterWantsView)view.findViewById(R.id.elem_counter_wants);
        }

        /**
         * Inflates the posted-question layout without attaching it, as RecyclerView requires.
         */
        public static QuestionPostedViewHolder createInstance(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.feed_type_question_posted, parent, false);

            return new QuestionPostedViewHolder(view);
        }
    }
}
