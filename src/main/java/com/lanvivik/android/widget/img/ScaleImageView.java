/*
 * Measures the height from the width. A ratio set with setScale comes first. Failing that, when
 * the height is wrap_content, the drawable's intrinsic aspect is used. Otherwise ImageView
 * measures normally.
 */
package com.lanvivik.android.widget.img;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * ImageView whose height follows its width: by the ratio given to setScale, or else, when its
 * height is wrap_content, by the aspect of the image it shows.
 */
public class ScaleImageView extends ImageView {

    private int scaleHeight;
    private int scaleWidth;

    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Height comes first, then width. A zero or negative value turns the fixed ratio off.
     */
    public void setScale(int height, int width) {
        scaleHeight = height;
        scaleWidth = width;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        Drawable d = getDrawable();
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (scaleHeight > 0 && scaleWidth > 0) {
            // Integer arithmetic, e.g. setScale(3, 4) at width 400 gives 300. The height spec is
            // ignored here.
            setMeasuredDimension(width, width * scaleHeight / scaleWidth);
        } else if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0
                && lp != null && lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // Example: an 800x600 drawable at width 400 gives height 300.
            setMeasuredDimension(width, width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
