/*
 * Groups RecyclerView view holders for notification rows, one class per notification type, each
 * with a createInstance factory that inflates its own layout. CommonViewHolder finds the views
 * every row shares and binds id, date and author; CommonViewHolderForAnswerEntity and
 * CommonViewHolderForArticleEntity add the linked answer or article and switch between the
 * has-data and no-data panels. Holders built on the answer or article base call its bindModel
 * first, then bindCommonSubViews, then set their own extra view, while the question-selected and
 * user-followed holders bind only the shared fields.
 */
package com.lanvivik.android.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvivik.android.R;
import com.lanvivik.android.models.bizz.Notification;
import com.lanvivik.android.ui.answer.AnswerDetailActivity;
import com.lanvivik.android.ui.article.ArticleDetailActivity;
import com.lanvivik.android.util.TimeUtils;
import com.lanvivik.android.widget.img.AvatarImageView;
import com.squareup.picasso.Picasso;

/**
 *
 * A collection of ViewHolder for each type of notification
 *
 */
public class NotificationViewHolder {

    /**
     * Answer-thumbed rows show only the shared fields and the linked answer.
     */
    static class AnswerThumbedViewHolder extends CommonViewHolderForAnswerEntity {

        @Override
        public void bindModel(Notification n) {
            super.bindModel(n);
            bindCommonSubViews(n);
        }

        public AnswerThumbedViewHolder(View view) {
            super(view);
        }

        /**
         * Inflating with the parent but without attaching gives the row the parent's layout params
         * while leaving attachment to RecyclerView.
         */
        public static AnswerThumbedViewHolder createInstance(ViewGroup parent) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.notification_type_answer_thumbed, parent, false);
            return new AnswerThumbedViewHolder(view);
        }

    }

    /**
     * Answer-commented rows add the notification's what text to the answer fields.
     */
    static class AnswerCommentedViewHolder extends CommonViewHolderForAnswerEntity {

        public TextView whatTV;

        @Override
        public void bindModel(Notification n) {
            super.bindModel(n);
            bindCommonSubViews(n);
            whatTV.setText(n.what);
        }

        public AnswerCommentedViewHolder(View view) {
            super(view);
            whatTV = (TextView) view.findViewById(R.id.notification_what_tv);
        }

        public static AnswerCommentedViewHolder createInstance(ViewGroup parent) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.notification_type_answer_commented, parent, false);
            return new AnswerCommentedViewHolder(view);
        }

    }


    /**
     * Answer-mentioned rows bind like answer-commented ones but inflate their own layout.
     */
    static class AnswerMentionedViewHolder extends CommonViewHolderForAnswerEntity {

        public TextView whatTV;

        @Override
        public void bindModel(Notification n) {
            super.bindModel(n);
            bindCommonSubViews(n);
            whatTV.setText(n.what);
        }

        public AnswerMentionedViewHolder(View view) {
            super(view);
            whatTV = (TextView) view.findViewById(R.id.notification_what_tv);
        }

        public static AnswerMentionedViewHolder createInstance(ViewGroup parent) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.notification_type_answer_mentioned, parent, false);
            return new AnswerMentionedViewHolder(view);
        }

    }


    /**
     * Answer-selected rows add a coin count taken from n.delta.
     */
    static class AnswerSelectedViewHolder extends CommonViewHolderForAnswerEntity {

        public TextView bigCoinTV;

        @Override
        public void bindModel(Notification n) {
            super.bindModel(n);
            bindCommonSubViews(n);
            // The coin count is shown only for a positive delta; otherwise it is cleared, so a
            // recycled holder does not keep the previous row's number.
            if (n.delta != null && n.delta > 0) {
                // Concatenating with an empty string makes the number text; passing the Integer
                // straight to setText would unbox to the int overload, which takes a string
                // resource id. A delta of 5 shows "5".
                bigCoinTV.setText("" + n.delta);
            } else {
                bigCoinTV.setText("");
            }
        }

        public AnswerSelectedViewHolder(View view) {
            super(view);
            bigCoinTV = (TextView) view.findViewById(R.id.big_coin_tv);
        }

        public static AnswerSelectedViewHolder createInstance(ViewGroup parent) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.notification_type_answer_selected, parent, false);
            return new AnswerSelectedViewHolder(view);
        }

    }

    /**
     * Article-thumbed rows show the linked article and use the same coin count rule as
     * answer-selected rows.
     */
    static class ArticleThumbedViewHolder extends CommonViewHolderForArticleEntity {

        public TextView bigCoinTV;

        @Override
        public void bindModel(Notification n) {
            super.bindModel(n);
            bindCommonSubViews(n);
            // A delta of null, 0 or below clears the text; only a positive value such as 3 is
            // shown.
            if (n.delta != null && n.delta > 0) {
                bigCoinTV.setText("" + n.delta);
            } else {
                bigCoinTV.setText("");
            }
        }

        public ArticleThumbedViewHolder(View view) {
            super(view);
            bigCoinTV = (TextView) view.findViewById(R.id.big_coin_tv);
        }

        public static ArticleThumbedViewHolder createInstance(ViewGroup parent) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.notification_type_article_thumbed, parent, false);
            return new ArticleThumbedViewHolder(view);
        }

    }


    /**
     * Article-commented rows add the what text to the article fields.
     */
    static class ArticleCommentedViewHolder extends CommonViewHolderForArticleEntity {

        public TextView whatTV;

        @Override
        public void bindModel(Notification n) {
            super.bindModel(n);
            bindCommonSubViews(n);
            whatTV.setText(n.what);
        }


        public ArticleCommentedViewHolder(View view) {
            super(view);
            whatTV = (TextView) view.findViewById(R.id.notification_what_tv);
        }

        public static ArticleCommentedViewHolder createInstance(ViewGroup parent) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.notification_type_article_commented, parent, false);
            return new ArticleCommentedViewHolder(view);
        }

    }


    /**
     * Article-mentioned rows bind like article-commented ones with their own layout.
     */
    static class ArticleMentionedViewHolder extends CommonViewHolderForArticleEntity {

        public TextView whatTV;

        @Override
        public void bindModel(Notification n) {
            super.bindModel(n);
            bindCommonSubViews(n);
            whatTV.setText(n.what);
        }

        public ArticleMentionedViewHolder(View view) {
            super(view);
            whatTV = (TextView) view.findViewById(R.id.notification_what_tv);
        }

        public static ArticleMentionedViewHolder createInstance(ViewGroup parent) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.notification_type_article_mentioned, parent, false);
            return new ArticleMentionedViewHolder(view);
        }

    }

    /**
     * Article-selected rows combine the article fields with the coin count.
     */
    static class ArticleSelectedViewHolder extends CommonViewHolderForArticleEntity {

        public TextView bigCoinTV;

        @Override
        public void bindModel(Notification n) {
            super.bindModel(n);
            bindCommonSubViews(n);
            // Same rule as the other coin rows: a positive delta is shown, anything else leaves
            // the text empty.
            if (n.delta != null && n.delta > 0) {
                bigCoinTV.setText("" + n.delta);
            } else {
                bigCoinTV.setText("");
            }
        }


        public ArticleSelectedViewHolder(View view) {
            super(view);
            bigCoinTV = (TextView) view.findViewById(R.id.big_coin_tv);
        }

        public static ArticleSelectedViewHolder createInstance(ViewGroup parent) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.notification_type_article_selected, parent, false);
            return new ArticleSelectedViewHolder(view);
        }

    }


    /**
     * Base for rows about an answer: looks up the question and answer text views and, when the
     * notification carries an answer, fills them and makes the panel open that answer.
     */
    public static class CommonViewHolderForAnswerEntity extends CommonViewHolder<Notification> {

        public TextView questionAdjTV, questionNounTV, answerAbsTV;

        public CommonViewHolderForAnswerEntity(View view) {
            super(view);
            questionAdjTV = (TextView) view.findViewById(R.id.question_adj_tv);
            questionNounTV = (TextView) view.findViewById(R.id.question_noun_tv);
            answerAbsTV = (TextView) view.findViewById(R.id.answer_abs_tv);
        }

        @Override
        public void bindModel(final Notification n) {
            // Without an answer only the no-data panel is shown; the answer views and any earlier
            // click listener are left in place but hidden with their panel.
            if (n.answer != null) {
                didHasData();
                // When an answer is present its question is dereferenced too, so it must not be
                // null.
                questionAdjTV.setText(n.answer.question.adjective);
                questionNounTV.setText(n.answer.question.noun);
                answerAbsTV.setText(n.answer.abs);
                // The listener is set on every bind and captures this n, so a recycled row opens
                // the answer it now shows, not the one it showed before.
                hasDataVG.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Context context = itemView.getContext();
                        Intent it = new Intent(context, AnswerDetailActivity.class);
                        it.putExtra("ANSWER_ID", n.answer.id);
                        context.startActivity(it);
                    }
                });
            } else {
                didNoData();
            }
        }

    }


    /**
     * Base for rows about an article: shows its cover and title and opens the article on tap when
     * the notification carries one.
     */
    public static class CommonViewHolderForArticleEntity extends CommonViewHolder<Notification> {

        public ImageView articleCoverIV;
        public TextView articleTitleTV;

        public CommonViewHolderForArticleEntity(View view) {
            super(view);
            articleCoverIV = (ImageView) view.findViewById(R.id.article_cover_iv);
            articleTitleTV = (TextView) view.findViewById(R.id.article_title_tv);
        }

        @Override
        public void bindModel(final Notification n) {
            if (n.article != null) {
                didHasData();
                // Picasso loads the cover asynchronously; reusing the same ImageView for a new row
                // lets Picasso replace the earlier request for that target.
                Picasso.with(itemView.getContext()).load(n.article.coverURL).into(articleCoverIV);
                articleTitleTV.setText(n.article.title);
                hasDataVG.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Context context = itemView.getContext();
                        Intent it = new Intent(context, ArticleDetailActivity.class);
                        it.putExtra("ARTICLE_ID", n.article.id);
                        context.startActivity(it);
                    }
                });
            } else {
                // Without an article only the no-data panel shows, and the cover and title keep
                // their old contents, hidden.
                didNoData();
            }
        }
    }


    /**
     * Question-selected rows extend CommonViewHolder directly, so they bind only the shared fields
     * and never switch the data panels.
     */
    static class QuestionSelectedViewHolder extends CommonViewHolder<Notification> {

        @Override
        public void bindModel(Notification n) {
            bindCommonSubViews(n);
        }

        public QuestionSelectedViewHolder(View view) {
            super(view);
        }

        public static QuestionSelectedViewHolder createInstance(ViewGroup parent) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.notification_type_question_selected, parent, false);
            return new QuestionSelectedViewHolder(view);
        }

    }


    /**
     * Question-answered rows show the linked answer, with the same tap behaviour as the other
     * answer rows.
     */
    static class QuestionAnsweredViewHolder extends CommonViewHolderForAnswerEntity {

        @Override
        public void bindModel(Notification n) {
            super.bindModel(n);
            bindCommonSubViews(n);

        }

        public QuestionAnsweredViewHolder(View view) {
            super(view);
        }

        public static QuestionAnsweredViewHolder createInstance(ViewGroup parent) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.notification_type_question_answered, parent, false);
            return new QuestionAnsweredViewHolder(view);
        }

    }


    /**
     * User-followed rows bind only the shared fields.
     */
    static class UserFollowedViewHolder extends CommonViewHolder<Notification> {

        @Override
        public void bindModel(Notification n) {
            bindCommonSubViews(n);
        }

        public UserFollowedViewHolder(View view) {
            super(view);
        }

        public static UserFollowedViewHolder createInstance(ViewGroup parent) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.notification_type_user_followed, parent, false);
            return new UserFollowedViewHolder(view);
        }

    }


    /**
     * Every notification holder derives from this; the constructor finds the shared views by id,
     * and any view a layout lacks stays null.
     */
    abstract static class CommonViewHolder<E> extends RecyclerView.ViewHolder {

        public TextView notificationIDTV;
        public TextView notificationDateTV;
        public AvatarImageView avatarImageView;
        public TextView whoTV;

        public ViewGroup hasDataVG, noDataVG;

        /**
         * Each subclass fills its own views here from one notification; with RecyclerView reuse, a
         * view left unset keeps the previous row's value.
         */
        public abstract void bindModel(E model);

        /**
         * The id and date views are used without a null check, so every layout needs them; avatar
         * and name are optional, but whoTV reads n.author.name, so a row with that view needs an
         * author.
         */
        public void bindCommonSubViews(Notification n) {
            // The empty-string concatenation turns the id into text instead of calling the
            // resource-id overload of setText.
            notificationIDTV.setText("" + n.id);
            notificationDateTV.setText(TimeUtils.cleverFormatDate(n.createdAt));
            if (avatarImageView != null) {
                avatarImageView.setUser(n.author);
            }
            if (whoTV != null) {
                whoTV.setText(n.author.name);
            }
        }

        /**
         * GONE, unlike INVISIBLE, takes the hidden panel out of layout, so only the shown panel
         * takes space; both panels must exist in the layout.
         */
        public void didHasData() {
            hasDataVG.setVisibility(View.VISIBLE);
            noDataVG.setVisibility(View.GONE);
        }

        public void didNoData() {
            hasDataVG.setVisibility(View.GONE);
            noDataVG.setVisibility(View.VISIBLE);
        }

        public CommonViewHolder(View view) {
            super(view);
            notificationIDTV = (TextView) view.findViewById(R.id.notification_id_tv);
            notificationDateTV = (TextView) view.findViewById(R.id.notification_date_tv);
            avatarImageView = (AvatarImageView) view.findViewById(R.id.notification_who_aiv);
            whoTV = (TextView) view.findViewById(R.id.notification_who_tv);
            // The two panels are used only by didHasData and didNoData, which the answer and
            // article bases call.
            hasDataVG = (ViewGroup) view.findViewById(R.id.has_data);
            noDataVG = (ViewGroup) view.findViewById(R.id.no_data);
        }

    }

}
