/*
 * Supplies the RecyclerView row holder for an answer posted to the feed. The abstract
 * CommonViewHolder looks up the shared sub-views (id text, author, wants and thumbs counters)
 * once, in its constructor. Its subclass adds the answer item view and overrides bindModel, which
 * fills those sub-views and wires the tap that opens the answer's detail screen. Rows are built
 * through the static createInstance factory, which inflates the layout and passes it to the
 * constructor.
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
import com.lanvivik.android.models.bizz.Answer;
import com.lanvivik.android.ui.answer.AnswerDetailActivity;
import com.lanvivik.android.widget.ElemAnswerItemView;
import com.lanvivik.android.widget.ElemCounterThumbsView;
import com.lanvivik.android.widget.ElemCounterWantsView;
import com.lanvivik.android.widget.ElemUserView;

public class MyAnswersViewHolder {

    /**
     * A super class for static inner view holder classes.
     * @param <E> the type of model the ViewHolder instance is bound to.
     */
    abstract static class CommonViewHolder<E> extends RecyclerView.ViewHolder {
        /**
         * Looked up once in the constructor; unlike the other sub-views it is used without a null
         * check, so every layout bound through this holder must contain feed_id_tv.
         */
        public TextView feedIDTV;
        /**
         * May be null when the inflated layout has no elem_user view; each binder below checks
         * before use.
         */
        public ElemUserView elemUserView;
        public ElemCounterWantsView elemCounterWantsView;
        public ElemCounterThumbsView elemCounterThumbsView;

        /**
         * Called on every bind, including when RecyclerView reuses the holder for another
         * position, so implementations must overwrite every sub-view and listener they set.
         */
        public abstract void bindModel(E model);

        public void bindCommonSubViews(Answer answer) {
            // The empty-string concatenation turns the id into the String that setText displays.
            this.feedIDTV.setText("" + answer.id);

            if ( this.elemUserView != null ) {
                // model() returns the view itself, so the author is set and then redrawn in one
                // chain.
                this.elemUserView.model(answer.author).reBindData();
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

        /**
         * findViewById returns null for any id the given layout lacks, which is why the binders
         * guard the optional views.
         */
        public CommonViewHolder(View itemView) {
            super(itemView);
            this.feedIDTV = (TextView)itemView.findViewById(R.id.feed_id_tv);
            this.elemUserView = (ElemUserView)itemView.findViewById(R.id.elem_user);
            this.elemCounterWantsView = (ElemCounterWantsView)itemView.findViewById(R.id.elem_counter_wants);
            this.elemCounterThumbsView = (ElemCounterThumbsView)itemView.findViewById(R.id.elem_counter_thumbs);
        }
    }

    static class AnswerPostedViewHolder extends CommonViewHolder<Answer> {
        public ElemAnswerItemView elemAnswerItemView;

        @Override
        public void bindModel(final Answer answer) {
            this.bindCommonSubViews(answer);

            // Only the thumbs counter is shown on this row; the wants counter is left as inflated.
            this.bindThumbsCounter(answer.counters.thumbs);

            this.elemAnswerItemView.reBindData(answer);
            // Set anew on each bind, replacing the listener from the holder's previous position,
            // so a recycled row opens the answer it currently shows.
            this.elemAnswerItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = itemView.getContext();
                    Intent it = new Intent(context, AnswerDetailActivity.class);
                    // The answer's id travels to the detail screen under the key "ANSWER_ID".
                    it.putExtra("ANSWER_ID", answer.id);
                    context.startActivity(it);
                }
            });
        }

        public AnswerPostedViewHolder(View itemView) {
            super(itemView);
            this.elemAnswerItemView = (ElemAnswerItemView)itemView.findViewById(R.id.elem_answer_item_view);
        }

        public static AnswerPostedViewHolder createInstance(ViewGroup parent) {
            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // while leaving RecyclerView to attach it.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.feed_type_answer_posted, parent, false);
            return new AnswerPostedViewHolder(v);
        }
    }
}
