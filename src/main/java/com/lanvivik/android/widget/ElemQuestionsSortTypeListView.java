/*
 * Drop-down list of two sort options that slides and fades in or out, and marks the current option
 * in red. State lives in mSortType and mIsExpanded, which are set through the two model overloads
 * and drawn by reBindData. Tapping an option posts a sort-change event through App, collapses the
 * list and rebinds with the new type. Each call to reBindData starts the expand or collapse
 * animation again, even when the state did not change.
 */
package com.lanvivik.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvivik.android.App;
import com.lanvivik.android.R;
import com.lanvivik.android.events.QuestionsSortTypeChangedViewEvent;
import com.lanvivik.android.models.bizz.QuestionsSortType;

public class ElemQuestionsSortTypeListView extends RelativeLayout implements View.OnClickListener {

    private Context mContext;

    private QuestionsSortType mSortType;
    private boolean mIsExpanded;

    private RelativeLayout sortListRL;
    private TextView sortByAnswersCountTV;
    private TextView sortByDateTV;

    final int fullTopMargin = 80;
    /**
     * Scales the animated alpha, so opacity runs between 0 and 1.
     */
    final int fullAlpha = 1;

    public ElemQuestionsSortTypeListView(Context context) {
        super(context);
        mContext = context;
    }

    public ElemQuestionsSortTypeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.elem_questions_sort_type_list, this, true);
        initViews();
    }

    private void initViews() {
        this.sortListRL = (RelativeLayout) findViewById(R.id.sort_type_list_rl);
        this.sortByAnswersCountTV = (TextView) findViewById(R.id.sort_by_answers_count_tv);
        this.sortByAnswersCountTV.setOnClickListener(this);

        this.sortByDateTV = (TextView) findViewById(R.id.sort_by_date_tv);
        this.sortByDateTV.setOnClickListener(this);
    }

    public ElemQuestionsSortTypeListView model(QuestionsSortType sortType) {
        mSortType = sortType;
        return this;
    }

    public ElemQuestionsSortTypeListView model(boolean isExpanded) {
        mIsExpanded = isExpanded;
        return this;
    }

    public void reBindData() {
        reBindData(mSortType, mIsExpanded);
    }

    public void reBindData(QuestionsSortType sortType, boolean isExpanded) {
        // Margins are converted from dp on each bind, so the list moves between 50dp and 90dp from
        // the top. At density 2 that is a 100px start and an 80px delta.
        final int startTopMargin = getPxFromDp(50);
        final int deltaTopMargin = getPxFromDp(40);

        if (isExpanded) {
            // The list must be visible before it animates in, because a collapse leaves it GONE.
            sortListRL.setVisibility(VISIBLE);

            Animation animation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    RelativeLayout.LayoutParams lp = (LayoutParams) sortListRL.getLayoutParams();
                    // Halfway through, at interpolatedTime 0.5 and density 2, the margin is 100 +
                    // 40 = 140px and the alpha is 0.5.
                    lp.topMargin = startTopMargin + (int) (deltaTopMargin * interpolatedTime);
                    // Setting the params again makes the changed margin take effect in layout.
                    sortListRL.setLayoutParams(lp);

                    sortListRL.setAlpha(interpolatedTime * fullAlpha);
                }
            };
            animation.setDuration(200);
            sortListRL.startAnimation(animation);
        }else {

            Animation animation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    RelativeLayout.LayoutParams lp = (LayoutParams) sortListRL.getLayoutParams();
                    // Runs the expansion in reverse: the margin goes from 90dp back down to 50dp
                    // and the alpha from 1 to 0.
                    lp.topMargin = startTopMargin + (int) (deltaTopMargin * (1 - interpolatedTime));
                    sortListRL.setLayoutParams(lp);

                    sortListRL.setAlpha((1 - interpolatedTime) * fullAlpha);
                }
            };
            animation.setDuration(200);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hiding waits until the fade ends so the collapse stays visible. GONE also
                    // takes the list out of layout.
                    sortListRL.setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            sortListRL.startAnimation(animation);
        }

        // Both labels are reset to black first, so exactly one ends up red. Any type other than
        // ByAnswersCount, including null, highlights the date option.
        sortByAnswersCountTV.setTextColor(getResources().getColor(R.color.Black));
        sortByDateTV.setTextColor(getResources().getColor(R.color.Black));

        if(sortType == QuestionsSortType.ByAnswersCount){
            sortByAnswersCountTV.setTextColor(getResources().getColor(R.color.Red));
        }else {
            sortByDateTV.setTextColor(getResources().getColor(R.color.Red));
        }
    }

    private int getPxFromDp(int dp) {
        DisplayMetrics displayMetrics = mContext.getResources()
                .getDisplayMetrics();
        // Adding 0.5 before the int cast rounds to the nearest pixel: 50dp at density 1.5 gives
        // 75.5, returned as 75.
        return (int) (dp * displayMetrics.density + 0.5);
    }

    private int getDpFromPx(int px) {
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        return (int) (px/displayMetrics.density + 0.5);
    }

    @Override
    public void onClick(View v) {
        // Only the two option views are handled. The event is posted before the local state
        // changes, and reBindData() then collapses the list with the chosen option highlighted.
        switch (v.getId()){
            case R.id.sort_by_date_tv:
                App.getInstance().postEvent(new QuestionsSortTypeChangedViewEvent(QuestionsSortType.ByDate));
                this.mIsExpanded = false;
                this.mSortType = QuestionsSortType.ByDate;
                this.reBindData();
                break;
            case R.id.sort_by_answers_count_tv:
                App.getInstance().postEvent(new QuestionsSortTypeChangedViewEvent(QuestionsSortType.ByAnswersCount));
                this.mIsExpanded = false;
                this.mSortType = QuestionsSortType.ByAnswersCount;
                this.reBindData();
                break;
        }
    }
}
