/*
 * A drop-down list offering two answer sort orders, by thumbs count and by date, placed at a
 * screen location passed in through position() and animated open or closed. The owner sets the
 * sort type, the expanded flag and the location, then calls reBindData(); until a location is set,
 * nothing is shown or recoloured. Tapping an option posts an AnswersSortTypeChangedViewEvent
 * through the App singleton, records the choice and rebinds collapsed, so the list animates closed
 * with the new option highlighted.
 */
package com.lanvivik.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvivik.android.App;
import com.lanvivik.android.R;
import com.lanvivik.android.data.account.ScreenManager;
import com.lanvivik.android.events.AnswersSortTypeChangedViewEvent;
import com.lanvivik.android.models.bizz.AnswersSortType;

public class ElemAnswersSortTypeListView extends RelativeLayout implements View.OnClickListener {
    private Context mContext;
    private ScreenManager screenManager;

    private RelativeLayout sortListRL;

    private TextView sortByThumbsCountTV;
    private TextView sortByDateTV;

    private AnswersSortType mSortType;

    /**
     * Read as x at index 0 and y at index 1; null until position() is called.
     */
    private int[] mLocation;

    /**
     * Target state for the next bind: true animates the list in, false animates it out.
     */
    private boolean mIsExpanded;

    public ElemAnswersSortTypeListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.elem_answers_sort_type_list, this, true);

        initViews();
    }

    public ElemAnswersSortTypeListView(Context context) {
        super(context);
        mContext = context;
    }

    private void initViews() {
        screenManager = ScreenManager.getInstance();

        sortListRL = (RelativeLayout)findViewById(R.id.sort_type_list_rl);

        sortByThumbsCountTV = (TextView)findViewById(R.id.sort_by_thumbs_count_tv);
        sortByThumbsCountTV.setOnClickListener(this);

        sortByDateTV = (TextView)findViewById(R.id.sort_by_date_tv);
        sortByDateTV.setOnClickListener(this);
    }

    public ElemAnswersSortTypeListView model(AnswersSortType sortType) {
        mSortType = sortType;
        return this;
    }

    public ElemAnswersSortTypeListView model(boolean isExpanded) {
        mIsExpanded = isExpanded;
        return this;
    }

    public void reBindData() {
        reBindData(mSortType, mIsExpanded);
    }

    /**
     * Both animations run for 200 ms, pin the panel's left margin to x and move its top margin
     * across 20 pixels. For y = 300, opening moves the margin from 280 to 300 while fading in, and
     * closing moves it from 300 back to 280 while fading out.
     */
    public void reBindData(AnswersSortType sortType, boolean isExpanded) {
        if(mLocation != null) {
            // Computed once, outside the animations, so every frame starts from the same base.
            final int startTopMargin = mLocation[1] - 20;

            if (isExpanded) {
                // Made visible before animating so the fade-in frames are drawn.
                sortListRL.setVisibility(VISIBLE);
                Animation animation = new Animation() {

                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        // The margins are written back to the layout params on each frame, which
                        // moves the panel inside this RelativeLayout.
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)sortListRL.getLayoutParams();
                        lp.topMargin = startTopMargin + (int)(20 * interpolatedTime);
                        lp.leftMargin = mLocation[0];
                        sortListRL.setLayoutParams(lp);
                        sortListRL.setAlpha(1 * interpolatedTime);
                    }
                };
                animation.setDuration(200);
                sortListRL.startAnimation(animation);
            } else {
                Animation animation = new Animation() {

                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)sortListRL.getLayoutParams();
                        lp.topMargin = startTopMargin + (int)(20 * (1 - interpolatedTime));
                        lp.leftMargin = mLocation[0];
                        sortListRL.setLayoutParams(lp);
                        sortListRL.setAlpha(1.0f * (1 - interpolatedTime));
                    }
                };
                animation.setDuration(200);
                // The panel is hidden only after the fade-out ends; hiding it earlier would cut
                // off the closing animation.
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        sortListRL.setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                sortListRL.startAnimation(animation);
            }

            // Both options are reset to black first so only the current one ends up red; any type
            // other than ByThumbsCount highlights the date option.
            sortByThumbsCountTV.setTextColor(getResources().getColor(R.color.Black));
            sortByDateTV.setTextColor(getResources().getColor(R.color.Black));

            if (sortType == AnswersSortType.ByThumbsCount) {
                sortByThumbsCountTV.setTextColor(getResources().getColor(R.color.Red));
            } else {
                sortByDateTV.setTextColor(getResources().getColor(R.color.Red));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The event is posted before the local state changes; the rebind reuses the stored
        // location, so the list closes where it opened.
        switch (v.getId()) {
            case R.id.sort_by_thumbs_count_tv:
                App.getInstance().postEvent(new AnswersSortTypeChangedViewEvent(AnswersSortType.ByThumbsCount));
                mIsExpanded = false;
                mSortType = AnswersSortType.ByThumbsCount;
                reBindData();
                break;
            case R.id.sort_by_date_tv:
                App.getInstance().postEvent(new AnswersSortTypeChangedViewEvent(AnswersSortType.ByDate));
                mIsExpanded = false;
                mSortType = AnswersSortType.ByDate;
                reBindData();
                break;
            default:
                break;
        }
    }

    /**
     * Must be called before reBindData for anything to show; the array reference is kept as given.
     */
    public ElemAnswersSortTypeListView position(int[] location) {
        mLocation = location;
        return this;
    }
}
