/*
 * Shows a thumbs count in a single text view, which only the AttributeSet constructor inflates.
 * model stores a count that the no-argument reBindData renders, while reBindData(int) renders a
 * given count directly.
 */
package com.lanvivik.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvivik.android.R;

public class ElemCounterThumbsView extends LinearLayout {
    private Context mContext;

    private int mThumbs;

    private TextView countThumbsTV;

    public ElemCounterThumbsView(Context context) {
        super(context);
        mContext = context;
    }

    public ElemCounterThumbsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.elem_counter_thumbs, this, true);
        initViews();
    }

    private void initViews() {
        this.countThumbsTV = (TextView) findViewById(R.id.count_thumbs_tv);
    }

    public ElemCounterThumbsView model(int thumbs) {
        mThumbs = thumbs;
        return this;
    }

    public void reBindData() {
        reBindData(mThumbs);
    }

    public void reBindData(int thumbs) {
        // Concatenating with an empty string turns the int into text, so 12 becomes "12". Passing
        // the int itself would make setText treat it as a string resource ID.
        countThumbsTV.setText("" + thumbs);
    }
}
