/*
 * Builds and binds the RecyclerView view holders for question rows in the home feed.
 * CommonViewHolder looks up the subviews that feed rows share when it is constructed, and its bind
 * helpers fill them from a Question. QuestionItemViewHolder adds the question body view. It
 * inflates its own layout through createInstance, binds everything in bindModel, and opens
 * QuestionDetailActivity with the question id when the body is tapped.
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
import com.lanvivik.android.models.bizz.Question;
import com.lanvivik.android.ui.question.QuestionDetailActivity;
import com.lanvivik.android.widget.ElemCounterWantsView;
import com.lanvivik.android.widget.ElemQuestionItemView;
import com.lanvivik.android.widget.ElemUserView;

public class QuestionsViewHolder {

    /**
     * Base holder typed by the model it binds. Subclasses implement bindModel and call the shared
     * helpers from it.
     */
    abstract static class CommonViewHolder<E> extends RecyclerView.ViewHolder {
        // FEED
        public TextView feedIDTV;

        // USER
        public ElemUserView elemUserView;
        public ElemCounterWantsView elemCounterWantsView;

        public abstract void bindModel(E question);

        /**
         * feedIDTV is used without a null check, so the layout must contain feed_id_tv. The user
         * view is optional and is skipped when absent.
         */
        public void bindCommonSubViews(Question question) {
            // FEED
            feedIDTV.setText(question.id + "");

            // USER
            if (elemUserView != null) {
                elemUserView.model(question.author).reBindData();
            }
        }

        /**
         * The counter is passed in rather than read from a Question, so subclasses choose which
         * count to show. The call does nothing when the layout has no counter view.
         */
        public void bindWantsCounter(int counter) {
            // COUNTERS
            if (elemCounterWantsView != null) {
                elemCounterWantsView.reBindData(counter);
            }
        }

        /**
         * findViewById returns null for ids missing from the layout, which is why the bind helpers
         * check the optional views.
         */
        public CommonViewHolder(View view) {
            super(view);

            feedIDTV = (TextView) view.findViewById(R.id.feed_id_tv);
            elemUserView = (ElemUserView) view.findViewById(R.id.elem_user);
            elemCounterWantsView = (ElemCounterWantsView) view.findViewById(R.id.elem_counter_wants);
        }
    }

    static class QuestionItemViewHolder extends CommonViewHolder<Question> {
        public ElemQuestionItemView elemQuestionItemView;

        @Override
        public void bindModel(final Question question) {
            // Shared subviews are bound first; the wants counter shows the question's
            // subscriptions count.
            bindCommonSubViews(question);
            bindWantsCounter(question.counters.subscriptions);
            elemQuestionItemView.reBindData(question);

            // A new listener replaces the old one on every bind, so a recycled holder always opens
            // the question it currently shows.
            elemQuestionItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = itemView.getContext();
                    Intent it = new Intent(context, QuestionDetailActivity.class);
                    it.putExtra("QUESTION_ID", question.id);
                    context.startActivity(it);
                }
            });
        }
        public QuestionItemViewHolder(View view) {
            super(view);
            elemQuestionItemView = (ElemQuestionItemView) view.findViewById(R.id.elem_question_item_view);
        }

        /**
         * Inflates with attachToRoot false because RecyclerView attaches the item view itself.
         */
        public static QuestionItemViewHolder createInstance(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_type_question_posted, parent, false);
            return new QuestionItemViewHolder(view);
        }
    }


}
