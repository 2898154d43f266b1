/*
 * Label that names the current sort type. When tapped, it posts a toggle event through App instead
 * of changing any state itself. model stores the type, and reBindData looks up its display words.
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
import com.lanvivik.android.events.QuestionsSortTypeListToggledViewEvent;
import com.lanvivik.android.models.bizz.QuestionsSortType;

import java.util.HashMap;
import java.util.Map;

public class ElemQuestionsSortTypeTriggerView extends LinearLayout implements View.OnClickListener {
    private Context mContext;

    private QuestionsSortType mSortType;
    private TextView displayWordsTV;

    /**
     * Static, so all instances share one map, filled once by an instance initializer of an
     * anonymous HashMap subclass.
     */
    private static Map<QuestionsSortType, String> displayWords = new HashMap<QuestionsSortType, String>(){{
        put(QuestionsSortType.ByAnswersCount, "按照建议数排序");
        put(QuestionsSortType.ByDate, "按时间排序");
    }};

    public ElemQuestionsSortTypeTriggerView(Context context) {
        super(context);
        mContext = context;
    }

    public ElemQuestionsSortTypeTriggerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.elem_questions_sort_type_trigger, this,true);
        initViews();
    }

    private void initViews() {
        this.displayWordsTV = (TextView) findViewById(R.id.display_words_tv);

        // The listener sits on the whole layout, so a tap anywhere within the view reaches
        // onClick.
        this.setOnClickListener(this);
    }

    public ElemQuestionsSortTypeTriggerView model(QuestionsSortType sortType) {
        mSortType = sortType;
        return this;
    }

    public void reBindData() {
        reBindData(mSortType);
    }

    public void reBindData(QuestionsSortType sortType) {
        // A type that was not put into the map gives null from get.
        displayWordsTV.setText(displayWords.get(sortType));
    }

    @Override
    public void onClick(View v) {
        // The event carries no sort type or expansion state; receivers decide whether to open or
        // close the list.
        App.getInstance().postEvent(new QuestionsSortTypeListToggledViewEvent());
    }
}
