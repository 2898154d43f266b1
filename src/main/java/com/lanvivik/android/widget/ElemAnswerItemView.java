/*
 * Shows one answer: the question's adjective and noun, the answer's abstract and a row of its
 * photos. reBindData fills the texts and rebuilds the photo row from answer.photos, adding one
 * square image per URL.
 */
package com.lanvivik.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvivik.android.R;
import com.lanvivik.android.models.bizz.Answer;
import com.lanvivik.android.widget.img.SquareImageView;
import com.squareup.picasso.Picasso;

public class ElemAnswerItemView extends LinearLayout {
    private Context mContext;

    private TextView questionAdjTV;
    private TextView questionNounTV;
    private TextView answerAbsTV;
    private LinearLayout answerPhotosContainerLL;

    private Answer mAnswer;

    public ElemAnswerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.elem_answer, this, true);

        initViews();
    }

    public ElemAnswerItemView(Context context) {
        super(context);
        mContext = context;
    }

    private void initViews() {
        questionAdjTV = (TextView)findViewById(R.id.question_adj_tv);
        questionNounTV = (TextView)findViewById(R.id.question_noun_tv);
        answerAbsTV = (TextView)findViewById(R.id.answer_abs_tv);
        answerPhotosContainerLL = (LinearLayout)findViewById(R.id.answer_image_container);
    }

    public ElemAnswerItemView model(Answer answer) {
        mAnswer = answer;
        return this;
    }

    public void reBindData() {
        reBindData(mAnswer);
    }

    public void reBindData(Answer answer) {
        questionAdjTV.setText(answer.question.adjective);
        questionNounTV.setText(answer.question.noun);
        answerAbsTV.setText(answer.abs);

        // Cleared even when the new answer has no photos, so a rebound view never keeps the
        // previous answer's images.
        answerPhotosContainerLL.removeAllViews();
        if (answer.photos != null && answer.photos.size() != 0) {
            // Width 0 with weight 1 splits the row equally among the photos; margins are in
            // pixels. For example, three photos in a 900-pixel row get 300-pixel slots, each 290
            // pixels wide after the 5-pixel margins on both sides.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, 0, 1);
            layoutParams.setMargins(5, 5, 5, 5);

            // All photos share this one LayoutParams object, so they get the same weight and
            // margins.
            for (String photo : answer.photos) {
                ImageView squareIV = new SquareImageView(mContext);
                squareIV.setLayoutParams(layoutParams);
                squareIV.setScaleType(ImageView.ScaleType.CENTER_CROP);

                // fit() waits until the view has been measured, and that size comes from the
                // weighted layout above.
                Picasso.with(mContext).load(photo).placeholder(R.mipmap.answer_pic_bg).fit().centerCrop().into(squareIV);
                answerPhotosContainerLL.addView(squareIV);
            }
        }
    }
}
