/*
 * An EditText that shows a search icon on the left and, only while text is present, a clear icon
 * on the right that empties the field when tapped. Every text change calls setEditTextDrawable,
 * which passes the stored icons back to the overridden setCompoundDrawables. That override sizes
 * the icons to half the view height and caches them in mSearchDrawable and mClearDrawable.
 * onTouchEvent uses the cached clear icon's bounds to size its tap zone.
 */
package com.lanvivik.android.util;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.EditText;

public class SearchEditText extends EditText {
    /**
     * Set only by setCompoundDrawables and cleared on detach. After a detach, no clear icon
     * appears until a right drawable is passed again.
     */
    private Drawable mClearDrawable;
    private Drawable mSearchDrawable;

    /**
     * Written in onTouchEvent from the clear icon's bounds just before the hit test.
     */
    private Rect mBounds;

    public SearchEditText(Context context) {
        super(context);
        initEditText();
    }

    public SearchEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initEditText();
    }

    public SearchEditText(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initEditText();
    }

    /**
     * Every constructor ends here, so the watcher is attached however the view is built.
     */
    private void initEditText() {
        // 设置我们创建的监听器
        addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setEditTextDrawable();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setEditTextDrawable() {
        // The clear icon is passed only when text exists; the override below keeps it for later.
        if(getText() == null || getText().toString().length() == 0) {
            setCompoundDrawables(mSearchDrawable, null, null, null);
        } else {
            setCompoundDrawables(mSearchDrawable, null, mClearDrawable, null);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        this.mClearDrawable = null;
        this.mBounds = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts only on the finger-up of a touch, while text is present and a clear icon is cached.
        if (mClearDrawable != null && length() > 0 && event.getAction() == MotionEvent.ACTION_UP) {
            mBounds = mClearDrawable.getBounds();
            int x = (int) event.getRawX();

            // The tap zone spans three icon widths from the right edge. For example, with getRight
            // at 1000 and a 50 px icon, an up event past x 850 clears the text. Turning the event
            // into ACTION_CANCEL lets the superclass end the gesture without treating it as a
            // normal click.
            if (x > (this.getRight() - mBounds.width() * 3)) {
                this.setText("");
                event.setAction(MotionEvent.ACTION_CANCEL);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // getHeight is 0 before layout, which gives the icons zero-sized bounds until they are set
        // again after layout.
        int height = getHeight();

        if (right != null) {
            // Each icon is squared to half the view height; for example, a 96 px tall field gives
            // 48x48 icons.
            right.setBounds(0, 0, (int) (height * 0.5), (int) (height * 0.5));
            ScaleDrawable sd = new ScaleDrawable(right, Gravity.NO_GRAVITY, 20.0f, 20.0f);
            mClearDrawable = sd.getDrawable();
        }

        if (left != null) {
            left.setBounds(0, 0, (int) (height * 0.5), (int) (height * 0.5));
            ScaleDrawable sd = new ScaleDrawable(left, Gravity.NO_GRAVITY, 20.0f, 20.0f);
            mSearchDrawable = sd.getDrawable();
        }

        // The fields keep the icons; a null right hides the clear icon until text comes back.
        super.setCompoundDrawables(mSearchDrawable, top, right == null ? null : mClearDrawable, bottom);
    }
}
