/*
 * Builds and fills the three kinds of rows in a question detail list: the question itself, one
 * answer, and a strip of related questions. Each holder has a static createInstance that inflates
 * its layout into the given parent and passes the view to the constructor, which looks up child
 * views once. bindModel then refreshes those views each time the row is bound. Answer actions
 * check for a loaded user first and then post an event on the app bus or open the share dialog,
 * while related question cards open a new detail screen.
 */
package com.lanvivik.android.ui.question;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvivik.android.App;
import com.lanvivik.android.R;
import com.lanvivik.android.data.account.UserManager;
import com.lanvivik.android.events.PopupCommentsViewEvent;
import com.lanvivik.android.events.ToggleThumbViewEvent;
import com.lanvivik.android.models.bizz.Answer;
import com.lanvivik.android.models.bizz.AnswersSortType;
import com.lanvivik.android.models.bizz.Question;
import com.lanvivik.android.models.settings.Namespace;
import com.lanvivik.android.ui.ManagedActivity;
import com.lanvivik.android.ui.share.ShareDialog;
import com.lanvivik.android.widget.BodyItemsView;
import com.lanvivik.android.widget.ElemAnswersSortTypeTriggerView;
import com.lanvivik.android.widget.ElemCounterAnswersView;
import com.lanvivik.android.widget.ElemCounterThumbsView;
import com.lanvivik.android.widget.ElemCounterWantsView;
import com.lanvivik.android.widget.ElemQuestionItemView;
import com.lanvivik.android.widget.ElemUserView;

import java.util.List;

public class QuestionDetailViewHolder {
    /**
     * Header row for the question. The wants counter is hidden once in the constructor and
     * bindModel never touches it, so it stays hidden across rebinds.
     */
    static class QuestionItemViewHolder extends RecyclerView.ViewHolder {
        public ElemUserView elemUserView;
        public ElemCounterWantsView elemCounterWantsView;
        public TextView questionAdjTV;
        public TextView questionNounTV;
        public ElemCounterAnswersView elemCounterAnswersView;
        public ElemAnswersSortTypeTriggerView elemAnswersSortTypeTriggerView;
        public BodyItemsView bodyItemsView;
        private int mParentWidth;

        /**
         * Pushes the author, both halves of the title, the answer count, the sort choice and the
         * body into their views. sortType comes from the caller rather than the question, so the
         * trigger shows the order the list is currently using.
         */
        public void bindModel(Question question, AnswersSortType sortType) {
            elemUserView.reBindData(question.author);
            questionAdjTV.setText(question.adjective);
            questionNounTV.setText(question.noun);
            elemCounterAnswersView.reBindData(question.counters.answers);
            elemAnswersSortTypeTriggerView.reBindData(sortType);
            bodyItemsView.reBindData(question.body);
        }

        public QuestionItemViewHolder(View convertView, int parentWdith) {
            super(convertView);
            mParentWidth = parentWdith;
            elemUserView = (ElemUserView) convertView.findViewById(R.id.elem_user);
            elemCounterWantsView = (ElemCounterWantsView) convertView.findViewById(R.id.elem_counter_wants);
            elemCounterWantsView.setVisibility(View.GONE);
            questionAdjTV = (TextView) convertView.findViewById(R.id.question_adj_tv);
            questionNounTV = (TextView) convertView.findViewById(R.id.question_noun_tv);

            elemCounterAnswersView = (ElemCounterAnswersView) convertView.findViewById(R.id.elem_counter_answers);
            elemAnswersSortTypeTriggerView = (ElemAnswersSortTypeTriggerView) convertView.findViewById(R.id.elem_answers_order_type);
            bodyItemsView = (BodyItemsView) convertView.findViewById(R.id.body_items_view);
            // The body view gets the width captured in createInstance, which is parent.getWidth()
            // at inflation time rather than a width measured later.
            bodyItemsView.setWidth(mParentWidth);
        }

        public static QuestionItemViewHolder createInstance(ViewGroup parent, ManagedActivity activeActivity) {
            // attachToRoot is false because RecyclerView adds the row to the parent itself.
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.question_detail_question, parent, false);
            return new QuestionItemViewHolder(convertView, parent.getWidth());
        }
    }

    /**
     * Row for one answer with thumb, comment and share actions. The share listener is set once in
     * the constructor and reads the answer and context fields, so bindModel must refresh those
     * fields before a tap refers to the right answer.
     */
    static class AnswerItemViewHolder extends RecyclerView.ViewHolder {
        public ElemUserView elemUserView;
        public ElemCounterThumbsView elemCounterThumbsView;
        public BodyItemsView bodyItemsView;
        public LinearLayout thumbCountLL;
        public LinearLayout commentCountLL;
        public TextView thumbsCountTV;
        public TextView commentsCountTV;
        public ImageView thumbCountIV;
        private LinearLayout shareLL;
        private Context context;
        private Answer answer;
        private boolean isMyQuestion;
        private int screenWidth;
        private int mParentWidth;

        /**
         * Stores the answer and context for the share listener, then replaces the thumb and
         * comment listeners on every bind so each one captures the answer this recycled row now
         * shows.
         */
        public void bindModel(final Answer answer, Context context) {
            this.context = context;
            this.answer = answer;
            elemUserView.reBindData(answer.author);

            elemCounterThumbsView.reBindData(answer.counters.thumbs);

            // Concatenating with an empty string passes text; a bare number would select the int
            // overload of setText and be treated as a string resource id.
            thumbsCountTV.setText(answer.counters.thumbs + "");
            thumbCountLL.setOnClickListener(new LinearLayout.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a loaded user a login prompt is shown and nothing is posted;
                    // otherwise a thumb toggle for this answer goes out on the app event bus.
                    if (!UserManager.getInstance().isCurrentUserLoaded()) {
                        ManagedActivity.showNeedLogin(itemView.getContext());
                    } else {
                        App.getInstance().postEvent(new ToggleThumbViewEvent(Namespace.answer, answer));
                    }
                }
            });

            // mine may be null. The selected icon is used only when it exists and its thumbed flag
            // is set; every other case sets the plain icon, which also resets a recycled row.
            if (answer.mine != null && answer.mine.thumbed) {
                thumbCountIV.setImageResource(R.mipmap.thumb_icon_selected);
            } else {
                thumbCountIV.setImageResource(R.mipmap.thumb_icon);
            }

            commentsCountTV.setText(answer.counters.comments + "");
            commentCountLL.setOnClickListener(new LinearLayout.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!UserManager.getInstance().isCurrentUserLoaded()) {
                        ManagedActivity.showNeedLogin(itemView.getContext());
                    } else {
                        // Asks the app bus to open the comments view for this answer.
                        App.getInstance().postEvent(new PopupCommentsViewEvent(Namespace.answer, answer));
                    }
                }
            });

            bodyItemsView.reBindData(answer.body);
        }

        public AnswerItemViewHolder(View convertView, int parentWdith) {
            super(convertView);
            mParentWidth = parentWdith;
            elemUserView = (ElemUserView) convertView.findViewById(R.id.elem_user);
            elemCounterThumbsView = (ElemCounterThumbsView) convertView.findViewById(R.id.elem_counter_thumbs);
            thumbsCountTV = (TextView) convertView.findViewById(R.id.thumbs_count_tv);
            commentsCountTV = (TextView) convertView.findViewById(R.id.comments_count_tv);

            thumbCountLL = (LinearLayout) convertView.findViewById(R.id.thumbs_count_ll);
            commentCountLL = (LinearLayout) convertView.findViewById(R.id.comments_count_ll);

            thumbCountIV = (ImageView) convertView.findViewById(R.id.thumbs_count_iv);

            shareLL = (LinearLayout) convertView.findViewById(R.id.answer_share_ll);
            // Reads the context and answer fields at tap time instead of capturing them, because
            // this listener outlives each bind.
            shareLL.setOnClickListener(new LinearLayout.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!UserManager.getInstance().isCurrentUserLoaded()) {
                        ManagedActivity.showNeedLogin(itemView.getContext());
                    } else {
                        // The dialog is one shared instance; setBasicInfo fills it for this answer
                        // and shows it right away.
                        ShareDialog shareDialog = ShareDialog.getInstance();
                        shareDialog.setBasicInfo(context, answer);
                    }
                }
            });

            bodyItemsView = (BodyItemsView) convertView.findViewById(R.id.body_items_view);
            bodyItemsView.setWidth(mParentWidth);
        }

        public static AnswerItemViewHolder createInstance(ViewGroup parent, ManagedActivity activeActivity) {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.question_detail_answer, parent, false);
            return new AnswerItemViewHolder(convertView, parent.getWidth());
        }
    }

    /**
     * Row holding related question cards, built by hand inside a LinearLayout rather than a nested
     * list.
     */
    static class RelatedQuestionsViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout relatedQuestionsContainer;

        public void bindModel(List<Question> relatedQuestions) {
            // INVISIBLE rather than GONE keeps the row's space in the layout when the list is
            // empty.
            if (relatedQuestions.size() > 0) {
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.INVISIBLE);
            }

            // Clearing first means a rebind replaces the cards; without it each bind would append
            // another full set.
            relatedQuestionsContainer.removeAllViews();
            LayoutInflater inflater = null;
            for (final Question question : relatedQuestions) {
                inflater = LayoutInflater.from(itemView.getContext());
                View item = inflater.inflate(R.layout.question_detail_related_questions_item, relatedQuestionsContainer, false);
                ElemQuestionItemView elemQuestionItemView = (ElemQuestionItemView) item.findViewById(R.id.elem_question_item_view);
                elemQuestionItemView.model(question).coverScale(500, 1200).reBindData();
                elemQuestionItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each card starts a new QuestionDetailActivity and passes the question id
                        // under the QUESTION_ID extra.
                        Context context = itemView.getContext();
                        Intent it = new Intent(context, QuestionDetailActivity.class);
                        it.putExtra("QUESTION_ID", question.id);
                        context.startActivity(it);
                    }
                });
                relatedQuestionsContainer.addView(item);
            }
            // Asks for a new layout pass after the children have changed.
            relatedQuestionsContainer.requestLayout();
        }

        public RelatedQuestionsViewHolder(View convertView) {
            super(convertView);
            relatedQuestionsContainer = (LinearLayout) convertView.findViewById(R.id.related_questions_ll);

        }

        public static RelatedQuestionsViewHolder createInstance(ViewGroup parent, ManagedActivity activeActivity) {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.question_detail_related_questions, parent, false);
            return new RelatedQuestionsViewHolder(convertView);
        }
    }
}
