/*
 * Shows a wants count beside a label text view, both inflated by the AttributeSet constructor.
 * Both are styled from its attributes with one shared color and an optional size. The count is
 * stored by model and drawn by reBindData(), or passed straight to reBindData(int).
 */
package com.lanvivik.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvivik.android.R;

public class ElemCounterWantsView extends LinearLayout {

    private Context mContext;

    private int mWants;

    private TextView countWantsTV;
    private TextView wantTextTV;

    public ElemCounterWantsView(Context context) {
        super(context);
        mContext = context;
    }

    public ElemCounterWantsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.elem_counter_wants, this, true);
        initViews(attrs);
    }

    private void initViews(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ElemCounterWantsView);
        // styleable indices: 0 = text color, 1 = text size
        int textColor = typedArray.getColor(R.styleable.ElemCounterWantsView_wantsTextColor, getResources().getColor(R.color.Black));
        // A default of 0 marks the size as unset, so the check below leaves the sizes from the
        // inflated layout in place.
        float textSize = typedArray.getDimension(R.styleable.ElemCounterWantsView_wantsTextSize, 0);

        this.countWantsTV = (TextView) findViewById(R.id.count_wants_tv);
        this.wantTextTV = (TextView) findViewById(R.id.want_text_tv);

        countWantsTV.setTextColor(textColor);
        wantTextTV.setTextColor(textColor);

        if(textSize > 0.0f){
            // getDimension already returns pixels, so the size is applied in pixel units. For
            // example, 14sp at a scaled density of 2 arrives as 28 and stays 28px.
            countWantsTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            wantTextTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    public ElemCounterWantsView model(int wants) {
        mWants = wants;
        return this;
    }

    public void reBindData() {
        reBindData(mWants);
    }

    public void reBindData(int wants) {
        // Only the count changes; the label keeps the text set by the layout.
        countWantsTV.setText("" + wants);
    }
}
