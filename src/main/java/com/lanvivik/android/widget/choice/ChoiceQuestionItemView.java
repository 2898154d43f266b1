/*
 * List item for a question showing a cover image, a text built from two fields, a subscriptions
 * counter and an answer-count label; tapping it opens the question's detail screen. model only
 * stores the question, and all drawing happens in reBindData. reBindData must follow model, since
 * it reads the stored question straight away.
 */
package com.lanvivik.android.widget.choice;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvivik.android.R;
import com.lanvivik.android.models.bizz.Question;
import com.lanvivik.android.ui.question.QuestionDetailActivity;
import com.lanvivik.android.widget.ElemCounterWantsView;
import com.lanvivik.android.widget.img.ScaleImageView;
import com.squareup.picasso.Picasso;

public class ChoiceQuestionItemView extends LinearLayout {
    private ScaleImageView coverIV;
    private ElemCounterWantsView elemCounterWants;
    private TextView questionTV;
    private TextView answersCountTV;

    private Context mContext;
    private Question mQuestion;


    public ChoiceQuestionItemView(Context context) {
        super(context);
        mContext = context;
    }

    public ChoiceQuestionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.choice_type_question, this, true);
        initViews();
    }

    private void initViews() {
        coverIV = (ScaleImageView) findViewById(R.id.cover_iv);
        elemCounterWants = (ElemCounterWantsView) findViewById(R.id.elem_counter_wants);
        questionTV = (TextView) findViewById(R.id.question_tv);
        answersCountTV = (TextView) findViewById(R.id.answers_count_tv);
    }

    public ChoiceQuestionItemView model(final Question question){
        mQuestion = question;
        return this;
    }

    public void reBindData(){
        // Joins adjective and noun with the literal character 的 between them.
        questionTV.setText(mQuestion.adjective+"的"+ mQuestion.noun);
        // Picasso loads the cover URL asynchronously, waits for coverIV's measured size through
        // fit, and crops the image to fill it.
        Picasso.with(mContext).load(mQuestion.coverURL).fit().centerCrop().into(coverIV);
        elemCounterWants.reBindData(mQuestion.counters.subscriptions);
        // A positive count shows the number followed by 个建议, so 3 gives "3个建议"; zero or a negative
        // value shows 等待建议 instead.
        String answersCountStr = mQuestion.counters.answers > 0? mQuestion.counters.answers + "个建议" : "等待建议";
        answersCountTV.setText(answersCountStr);
        // The whole row opens QuestionDetailActivity with the id under QUESTION_ID, and each
        // rebind replaces the listener.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, QuestionDetailActivity.class);
                it.putExtra("QUESTION_ID", mQuestion.id);
                mContext.startActivity(it);
            }
        });
    }
    
}
