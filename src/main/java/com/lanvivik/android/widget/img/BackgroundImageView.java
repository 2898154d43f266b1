/*
 * A layout holding a back image and a front overlay, whose height comes from its measured width
 * times a height-to-width ratio given in XML. The XML constructor inflates both images, then reads
 * the ratio and the overlay's image or color. onMeasure applies the ratio on every layout pass,
 * and callers put the picture into the back image through setBackgroundResource or
 * getBackgroundView.
 */
package com.lanvivik.android.widget.img;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvivik.android.R;

public class BackgroundImageView extends RelativeLayout {

    private float mScale = 0;

    private ImageView bottomView;
    private ImageView frontView;


    public BackgroundImageView(Context context) {
        super(context);
    }

    public BackgroundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.background_imageview, this, true);
        bottomView = (ImageView) this.findViewById(R.id.view_background_image);
        frontView = (ImageView) this.findViewById(R.id.view_front_image);

        init(attrs);
    }

    private void init(AttributeSet set) {
        TypedArray attr = this.getContext().obtainStyledAttributes(set, R.styleable.BackgroundImageView);

        float attrWidth = attr.getFloat(R.styleable.BackgroundImageView_bgWidthRatio, 0.0f);
        float attrHeight = attr.getFloat(R.styleable.BackgroundImageView_bgHeightRatio, 0.0f);
        int coverImageRes = attr.getResourceId(R.styleable.BackgroundImageView_bgFrontImage, -1);
        int color = attr.getColor(R.styleable.BackgroundImageView_bgFrontColor, -1);


        // If either ratio is missing or zero, mScale stays 0 and onMeasure makes the view 0 pixels
        // tall. Ratios of 16 wide and 9 high give 0.5625.
        if (0.0f != attrWidth && 0.0f != attrHeight) {
            mScale = attrHeight / attrWidth;
        }

        if (-1 != coverImageRes) {
            frontView.setImageResource(coverImageRes);
            frontView.setBackgroundColor(Color.TRANSPARENT);
        }

        // An image resource takes priority over a color. -1 marks an absent value, and because
        // opaque white is also -1 as an ARGB int, a white front color takes the same path as no
        // color.
        if (-1 == coverImageRes && -1 != color) {
            frontView.setImageResource(0);
            frontView.setBackgroundColor(color);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures the children with the original specs first; only this view's own recorded
        // size is replaced. A 1080px width at scale 0.5625 gives 607.5, which the cast truncates
        // to 607.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredWidth = getMeasuredWidth();
        int bgHeight = (int) (mScale * measuredWidth);//高度为图片的高度
        setMeasuredDimension(measuredWidth, bgHeight);
    }

    @Override
    public void setBackgroundResource(int resId) {
        bottomView.setImageResource(resId);
    }

    public ImageView getBackgroundView() {
        return bottomView;
    }
}
