/*
 * Holds the row view holders for liked answers. CommonViewHolder looks up the shared sub-views
 * once in its constructor and offers helpers that fill them from an Answer. A subclass supplies
 * the layout through its own factory and decides in bindModel which helpers to call.
 */
package com.lanvivik.android.ui.profile;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvivik.android.R;
import com.lanvivik.android.models.bizz.Answer;
import com.lanvivik.android.widget.ElemAnswerItemView;
import com.lanvivik.android.widget.ElemCounterThumbsView;
import com.lanvivik.android.widget.ElemCounterWantsView;
import com.lanvivik.android.widget.ElemUserView;

/**

 DESC: ViewHolders


 */
public class MyThumbsViewHolder {

    /**
     * The type parameter is the model a subclass binds, while the helper methods still take an
     * Answer or a plain count.
     */
    abstract static class CommonViewHolder<E> extends RecyclerView.ViewHolder {
        public TextView feedIDTV;
        public ElemUserView elemUserView;

        public ElemCounterWantsView elemCounterWantsView;
        public ElemCounterThumbsView elemCounterThumbsView;

        public abstract void bindModel(E model);

        public void bindCommonSubViews(Answer answer) {
            // Only feed_id_tv is used without a null check, so every layout given to this holder
            // must contain it. The user and counter views are optional.
            feedIDTV.setText("" + answer.id);

            if(elemUserView != null) {
                elemUserView.model(answer.author).reBindData();
            }
        }

        public void bindWantsCounter(int counter) {
            if(elemCounterWantsView != null) {
                elemCounterWantsView.reBindData(counter);
            }
        }

        public void bindThumbsCounter(int counter) {
            if(elemCounterThumbsView != null) {
                elemCounterThumbsView.reBindData(counter);
            }
        }


        public CommonViewHolder(final View itemView) {
            super(itemView);

            // Looking the views up here, once per holder, means that rebinding a recycled row does
            // no view searches.
            feedIDTV = (TextView) itemView.findViewById(R.id.feed_id_tv);

            elemUserView = (ElemUserView) itemView.findViewById(R.id.elem_user);

            elemCounterWantsView = (ElemCounterWantsView) itemView.findViewById(R.id.elem_counter_wants);
            elemCounterThumbsView = (ElemCounterThumbsView) itemView.findViewById(R.id.elem_counter_thumbs);

        }
    }


    /**
     * 回答
     */
    static class AnswerPostedViewHolder extends CommonViewHolder<Answer> {

        public ElemAnswerItemView elemAnswerItemView;

        @Override
        public void bindModel(final Answer model) {

            //bind subviews
            bindCommonSubViews(model);

            // Only the thumbs counter is filled for answer rows. model.counters must be set,
            // because its thumbs count is read without a check.
            bindThumbsCounter(model.counters.thumbs);

            elemAnswerItemView.reBindData(model);

        }

        public static AnswerPostedViewHolder createInstance(final ViewGroup parent) {

            // The view is inflated with the parent for layout params but not attached, because
            // RecyclerView attaches holder views itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_type_answer_posted, parent, false);
            return new AnswerPostedViewHolder(itemView);
        }

        public AnswerPostedViewHolder(final View itemView) {
            super(itemView);

            elemAnswerItemView = (ElemAnswerItemView) itemView.findViewById(R.id.elem_answer_item_view);

        }
    }


}
