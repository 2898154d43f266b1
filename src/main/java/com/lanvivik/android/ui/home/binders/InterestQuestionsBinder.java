/*
 * Renders one row holding a horizontal strip of question tiles, built from the question entries of
 * the interest choice list. newViewHolder records the parent's width. Each bind clears the strip,
 * then inflates one square tile per question that has a cover URL. A tile loads the cover with
 * Picasso, shows a gradient title and an answer count, and opens QuestionDetailActivity on tap.
 * The row exists only while the list is non-empty.
 */
package com.lanvivik.android.ui.home.binders;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvivik.android.R;
import com.lanvivik.android.models.bizz.Choice;
import com.lanvivik.android.models.bizz.Question;
import com.lanvivik.android.models.settings.Namespace;
import com.lanvivik.android.ui.home.ChoicesAdapter;
import com.lanvivik.android.ui.question.QuestionDetailActivity;
import com.lanvivik.android.util.TextUtils;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.multiViewTypes.DataBinder;
import com.squareup.picasso.Picasso;

import java.util.List;

public class InterestQuestionsBinder extends DataBinder<InterestQuestionsBinder.ViewHolder> {
    private Context mContext;
    private LayoutInflater inflater;
    private List<Choice> mInterestQuestions;
    /**
     * Parent width captured in newViewHolder. Later binds use it to size tiles and the container.
     */
    private int mRecyclerViewWidth;

    public InterestQuestionsBinder(ChoicesAdapter adapter, Context context, List<Choice> interestChoices) {
        super(adapter);
        mContext = context;
        mInterestQuestions = interestChoices;
    }

    @Override
    public ViewHolder newViewHolder(ViewGroup parent) {
        // getWidth is 0 if the parent has not yet been laid out, which would make tiles
        // zero-sized.
        mRecyclerViewWidth = parent.getWidth();
        inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.home_interest_questions, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void bindViewHolder(final ViewHolder holder, final int position) {
        // Recycled holders still contain the previous bind's tiles. Without clearing them, tiles
        // would pile up.
        holder.mInterestQuestionLL.removeAllViews();

        // Each tile is a third of the recorded width. Example: 1080 gives 360.
        int childWidth = (int) (1.0 * mRecyclerViewWidth / 3);

        if (mInterestQuestions.size() > 0) {
            setVisibleHeight(holder);

            for (Choice choice : mInterestQuestions) {
                if (choice.namespace == Namespace.question) {
                    // Tiles need a cover image, so questions without a cover URL are left out of
                    // the strip.
                    if (choice.question.coverURL == null) {
                        continue;
                    }
                    final Question q = choice.question;
                    // Inflated with attachToRoot false and added explicitly after it is
                    // configured.
                    View child = inflater.inflate(R.layout.home_interest_question_item, holder.mInterestQuestionLL, false);
                    child.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent it = new Intent(mContext, QuestionDetailActivity.class);
                            it.putExtra("QUESTION_ID", q.id);
                            mContext.startActivity(it);
                        }
                    });
                    // Equal width and height make the tile square.
                    child.setLayoutParams(new LinearLayout.LayoutParams(childWidth, childWidth));

                    ImageView coverIV = (ImageView) child.findViewById(R.id.cover_iv);
                    Picasso.with(mContext).load(q.coverURL).into(coverIV);

                    TextView titleTV = (TextView) child.findViewById(R.id.title_tv);
                    // The title joins the adjective and noun with a fixed character between them.
                    String title = q.adjective + "的" + q.noun;
                    titleTV.setText(title);
                    TextUtils.getInstance().setTextGradient(titleTV);

                    TextView answersTV = (TextView) child.findViewById(R.id.answers_tv);
                    // Shows the count with a suffix when there is at least one answer. Otherwise
                    // it shows a fixed waiting text.
                    answersTV.setText(q.counters.answers > 0 ? q.counters.answers + "个建议" : "等待建议");

                    holder.mInterestQuestionLL.addView(child);
                }
            }

        } else {
            // Shrinks the container to 1 pixel high instead of removing the row.
            setHiddenHeight(holder);
        }
    }

    private void setVisibleHeight(ViewHolder holder) {
        holder.mContainerLL.setLayoutParams(new LinearLayout.LayoutParams(mRecyclerViewWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void setHiddenHeight(ViewHolder holder) {
        holder.mContainerLL.setLayoutParams(new LinearLayout.LayoutParams(mRecyclerViewWidth, 1));
    }

    /**
     * Provides one row while any interest choice exists and none otherwise. It counts all entries,
     * including those skipped during bind.
     */
    @Override
    public int getItemCount() {
        return mInterestQuestions.size() > 0 ? 1 : 0;
    }


    class ViewHolder extends UltimateRecyclerviewViewHolder {
        public LinearLayout mInterestQuestionLL;
        public LinearLayout mContainerLL;

        public ViewHolder(View itemView) {
            super(itemView);
            mInterestQuestionLL = (LinearLayout) itemView.findViewById(R.id.interest_questions_ll);
            mContainerLL = (LinearLayout) itemView.findViewById(R.id.interest_questions_container);
        }
    }
}
