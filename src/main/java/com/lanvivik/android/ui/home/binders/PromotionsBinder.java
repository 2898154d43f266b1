/*
 * Renders the promotion carousel as a single row. newViewHolder records the parent's width, and
 * the holder configures the SliderLayout and sizes it from that width. Each bind rebuilds the
 * slides from the promotion list, each opening the promotion's target intent on tap. An empty list
 * collapses the slider to 1 pixel high.
 */
package com.lanvivik.android.ui.home.binders;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.lanvivik.android.R;
import com.lanvivik.android.models.bizz.Promotion;
import com.lanvivik.android.ui.home.ChoicesAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.multiViewTypes.DataBinder;

import java.util.List;

/**
 * The interface methods are implemented with empty bodies; per-slide clicks are handled by
 * listeners created in bindViewHolder.
 */
public class PromotionsBinder extends DataBinder<PromotionsBinder.ViewHolder> implements BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {
    private Context mContext;
    private LayoutInflater inflater;
    private List<Promotion> mPromotions;
    private int mRecyclerViewWidth;

    public PromotionsBinder(ChoicesAdapter adapter, Context context, List<Promotion> promotions) {
        super(adapter);
        mContext = context;
        mPromotions = promotions;

    }

    @Override
    public ViewHolder newViewHolder(ViewGroup parent) {
        // Must be set before the ViewHolder is built, because its constructor sizes the slider
        // from this width.
        mRecyclerViewWidth = parent.getWidth();
        inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.home_promotions, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void bindViewHolder(final ViewHolder holder, final int position) {
        // Clears the slides from any earlier bind so rebinding does not duplicate them.
        holder.promotionSL.removeAllSliders();
        if (mPromotions.size() > 0) {
            setVisibleHeight(holder);
            for (final Promotion promotion : mPromotions) {
                PromotionSlide promotionSlide = new PromotionSlide(mContext, promotion, holder.promotionSL);
                // Each listener captures its own promotion and asks it for the intent to start.
                promotionSlide.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(BaseSliderView slider) {
                        Intent it = promotion.getIntentForTarget(mContext);
                        mContext.startActivity(it);
                    }
                });
                holder.promotionSL.addSlider(promotionSlide);
            }
        } else {
            setHiddenHeight(holder);
        }
        // Registers this binder for page changes on every bind; its page callbacks do nothing.
        holder.promotionSL.addOnPageChangeListener(this);
    }

    @Override
    public int getItemCount() {
        // Always one row, even with no promotions. The empty case is handled by collapsing the
        // height.
        return 1;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onSliderClick(BaseSliderView slider) {

    }

    class ViewHolder extends UltimateRecyclerviewViewHolder {
        private SliderLayout promotionSL;

        public ViewHolder(View itemView) {
            super(itemView);
            promotionSL = (SliderLayout) itemView.findViewById(R.id.promotion_sl);
            promotionSL.setPresetTransformer(SliderLayout.Transformer.Default);
            // Sets the slider's duration to 4000.
            promotionSL.setDuration(4000);
            // Sizes the slider as soon as the holder exists, using the width recorded in
            // newViewHolder.
            setVisibleHeight(this);
        }
    }

    private void setVisibleHeight(ViewHolder holder) {
        // Height is a fixed fraction of the width. Example: 1080 × 0.4830917874396135 ≈ 521.7,
        // which truncates to 521.
        int height = (int) (0.4830917874396135 * mRecyclerViewWidth);
        holder.promotionSL.setLayoutParams(new LinearLayout.LayoutParams(mRecyclerViewWidth, height));
    }

    private void setHiddenHeight(ViewHolder holder) {
        // A height of 1 pixel keeps the row present but effectively invisible.
        holder.promotionSL.setLayoutParams(new LinearLayout.LayoutParams(mRecyclerViewWidth, 1));
    }

}
