/*
 * List item that shows an answer's author, body and thumbs count, and opens the answer's detail
 * screen when tapped. model stores the answer and passes the answer, its author and its thumbs
 * counter to three child views, returning this so calls can be chained. reBindData then refreshes
 * the children and installs the click handler. model has to run before reBindData, because the
 * handler reads the stored answer.
 */
package com.lanvivik.android.widget.choice;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvivik.android.R;
import com.lanvivik.android.models.bizz.Answer;
import com.lanvivik.android.ui.answer.AnswerDetailActivity;
import com.lanvivik.android.widget.ElemAnswerItemView;
import com.lanvivik.android.widget.ElemCounterThumbsView;
import com.lanvivik.android.widget.ElemUserView;

public class ChoiceAnswerItemView extends LinearLayout {

    private ElemUserView elemUserView;
    private ElemAnswerItemView baseAnswerItemView;
    private ElemCounterThumbsView elemCounterThumbs;

    private Context mContext;
    private Answer mAnswer;

    public ChoiceAnswerItemView(Context context) {
        super(context);
        mContext = context;
    }

    public ChoiceAnswerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.choice_type_answer, this, true);
        initViews();
    }

    private void initViews() {
        elemUserView = (ElemUserView) findViewById(R.id.elem_user);
        elemCounterThumbs = (ElemCounterThumbsView) findViewById(R.id.elem_counter_thumbs);
        baseAnswerItemView = (ElemAnswerItemView) findViewById(R.id.elem_answer_item_view);
    }

    public ChoiceAnswerItemView model(final Answer answer) {
        mAnswer = answer;
        baseAnswerItemView.model(answer);
        elemUserView.model(answer.author);
        // answer.counters must be non-null, or this dereference throws NullPointerException.
        elemCounterThumbs.model(answer.counters.thumbs);
        return this;
    }

    public void reBindData(){
        elemUserView.reBindData();
        baseAnswerItemView.reBindData();
        elemCounterThumbs.reBindData();
        // The whole row is clickable, and each rebind replaces the previous listener. The listener
        // reads mAnswer at tap time, so it follows the latest model call.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, AnswerDetailActivity.class);
                // The detail screen receives the answer's id under the extra key ANSWER_ID.
                it.putExtra("ANSWER_ID", mAnswer.id);
                mContext.startActivity(it);
            }
        });
    }
}
