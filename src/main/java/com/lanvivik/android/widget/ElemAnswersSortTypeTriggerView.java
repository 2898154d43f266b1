/*
 * A tappable label that shows the name of the current answer sort type and, when tapped, reports
 * its own position on screen in an AnswersSortTypeListToggledViewEvent posted through the App
 * singleton. The labels come from a static map keyed by sort type.
 */
package com.lanvivik.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvivik.android.App;
import com.lanvivik.android.R;
import com.lanvivik.android.events.AnswersSortTypeListToggledViewEvent;
import com.lanvivik.android.models.bizz.AnswersSortType;

import java.util.HashMap;
import java.util.Map;

public class ElemAnswersSortTypeTriggerView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private TextView displayWordsTV;
    private AnswersSortType mSortType;

    /**
     * Shared by all instances; a sort type missing from the map makes get() return null.
     */
    private static Map<AnswersSortType, String> displayWords = new HashMap<AnswersSortType, String>() {{
        put(AnswersSortType.ByThumbsCount, "按照赞数排序");
        put(AnswersSortType.ByDate, "按时间排序");
    }};

    public ElemAnswersSortTypeTriggerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.elem_answers_sort_type_trigger, this, true);

        initViews();
    }

    public ElemAnswersSortTypeTriggerView(Context context) {
        super(context);
        mContext = context;
    }

    private void initViews() {
        displayWordsTV = (TextView)findViewById(R.id.display_words_tv);

        // The whole view takes the click, not only the label.
        this.setOnClickListener(this);
    }

    public ElemAnswersSortTypeTriggerView model(AnswersSortType sortType) {
        mSortType = sortType;
        return this;
    }

    public void reBindData() {
        reBindData(mSortType);
    }

    public void reBindData(AnswersSortType sortType) {
        displayWordsTV.setText(displayWords.get(sortType));
    }

    @Override
    public void onClick(View v) {
        // getLocationOnScreen fills x at index 0 and y at index 1, the same layout
        // ElemAnswersSortTypeListView reads from its position() array.
        int[] location = new int[2];
        this.getLocationOnScreen(location);

        App.getInstance().postEvent(new AnswersSortTypeListToggledViewEvent(location));
    }
}
