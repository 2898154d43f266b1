/*
 * A slider page for one promotion. getView inflates the slide layout against the slider as parent,
 * without attaching it, and loads the promotion cover into it with Picasso. It then lets
 * BaseSliderView wire up the slide's events.
 */
package com.lanvivik.android.ui.home.binders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.lanvivik.android.R;
import com.lanvivik.android.models.bizz.Promotion;
import com.squareup.picasso.Picasso;

public class PromotionSlide extends BaseSliderView {
    private Promotion mPromotion;
    private ViewGroup mParent;

    public PromotionSlide(Context context, Promotion promotion, ViewGroup parent) {
        super(context);
        mPromotion = promotion;
        mParent = parent;
    }

    @Override
    public View getView() {
        // Inflated with mParent only for layout params; the slider adds the returned view itself.
        View slide = LayoutInflater.from(getContext()).inflate(R.layout.home_promotions_slide, mParent, false);
        ImageView coverIV = (ImageView) slide.findViewById(R.id.cover_iv);
        // fit().centerCrop() scales the image to the ImageView's measured size, cropping any
        // overflow.
        Picasso.with(getContext())
                .load(mPromotion.coverURL)
                .fit().centerCrop()
                .into(coverIV);

        // The BaseSliderView hook that attaches the click listener set on this slide. null is
        // passed as its second argument.
        bindEventAndShow(slide, null);
        return slide;
    }
}
