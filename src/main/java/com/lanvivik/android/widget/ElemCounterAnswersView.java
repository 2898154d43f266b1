/*
 * Shows an answer count as text beside an icon. Only the constructor that takes an AttributeSet
 * inflates the layout into this view and finds the child views. It then reads a text color, an
 * icon and an always-show-number flag from the styled attributes. Callers either store a count
 * with model and then call reBindData(), or pass the count straight to reBindData(int). The stored
 * count in mAnswers is used only by the no-argument form.
 */
package com.lanvivik.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvivik.android.R;

public class ElemCounterAnswersView extends LinearLayout {

    private Context mContext;

    private int mAnswers;

    private TextView countAnswersTV;

    private ImageView countAnswersIV;

    private boolean showNumber;

    public ElemCounterAnswersView(Context context) {
        super(context);
        mContext = context;
    }

    public ElemCounterAnswersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.elem_counter_answers, this, true);
        initViews(attrs);
    }

    private void initViews(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ElemCounterAnswersView);
        // styleable indices: 0 = text color, 1 = icon resource, 2 = always show number
        int textColor = typedArray.getColor(R.styleable.ElemCounterAnswersView_answersTextColor, getResources().getColor(R.color.BlackColor));
        // Falls back to the default icon when the layout XML does not set the attribute.
        int iconRes = typedArray.getResourceId(R.styleable.ElemCounterAnswersView_answersIcon, R.mipmap.home_icon_answer_count_w);
        // Defaults to false, so unless the layout asks otherwise a count of zero shows the waiting
        // label instead of a number.
        this.showNumber = typedArray.getBoolean(R.styleable.ElemCounterAnswersView_answersAlwaysShowNumber, false);

        this.countAnswersTV = (TextView) findViewById(R.id.answers_count_tv);
        this.countAnswersIV = (ImageView) findViewById(R.id.answers_count_iv);
        this.countAnswersIV.setImageResource(iconRes);
        this.countAnswersTV.setTextColor(textColor);
    }

    public ElemCounterAnswersView model(int answers) {
        mAnswers = answers;
        return this;
    }

    public void reBindData() {
        reBindData(mAnswers);
    }

    public void reBindData(int answers) {
        // With showNumber false, a count of 0 shows "等待建议" and 3 shows "3个建议". With showNumber
        // true, even 0 shows "0个建议".
        String displays = showNumber ? "" + answers + "个建议" : (answers == 0 ? "等待建议" : "" + answers + "个建议");
        countAnswersTV.setText(displays);
    }
}
