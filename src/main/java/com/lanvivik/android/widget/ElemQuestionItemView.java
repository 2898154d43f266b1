/*
 * Renders one question as a cover image under a mask view, an answer counter, and adjective and
 * noun texts, all found in the layout that the AttributeSet constructor inflates. model stores a
 * question for the no-argument reBindData. coverScale passes dimensions to both images. Binding
 * hands the answer count to the embedded ElemCounterAnswersView and the cover URL to Picasso.
 */
package com.lanvivik.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvivik.android.R;
import com.lanvivik.android.models.bizz.Question;
import com.lanvivik.android.widget.img.ScaleImageView;
import com.squareup.picasso.Picasso;

public class ElemQuestionItemView extends RelativeLayout {

    private Context mContext;

    private Question mQuestion;

    private ScaleImageView questionCoverIV;
    private ScaleImageView questionMaskIV;
    private ElemCounterAnswersView elemCounterAnswersView;
    private TextView questionAdjTV;
    private TextView questionNounTV;

    public ElemQuestionItemView(Context context) {
        super(context);
        mContext = context;
    }

    public ElemQuestionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.elem_question, this, true);
        initViews();
    }

    private void initViews() {
        this.questionCoverIV = (ScaleImageView) findViewById(R.id.question_cover_iv);
        this.questionMaskIV = (ScaleImageView) findViewById(R.id.question_mask_iv);
        this.elemCounterAnswersView = (ElemCounterAnswersView) findViewById(R.id.elem_counter_answers);
        this.questionAdjTV =  (TextView) findViewById(R.id.question_adj_tv);
        this.questionNounTV =  (TextView) findViewById(R.id.question_noun_tv);
    }

    public ElemQuestionItemView model(Question question) {
        mQuestion = question;
        return this;
    }

    /**
     * Passes the same height and width to both the cover and the mask, so the two images get
     * matching settings.
     */
    public ElemQuestionItemView coverScale(int height, int width) {
        questionCoverIV.setScale(height, width);
        questionMaskIV.setScale(height, width);
        return this;
    }

    public void reBindData() {
        reBindData(mQuestion);
    }

    public void reBindData(Question question) {
        // The question, its counters and its answers value must all be non-null, because they are
        // dereferenced and unboxed here.
        elemCounterAnswersView.reBindData(question.counters.answers.intValue());

        questionAdjTV.setText(question.adjective);
        questionNounTV.setText(question.noun);

        // Picasso loads asynchronously. fit waits until the cover view is measured and resizes the
        // image to its bounds, and centerCrop fills those bounds, cropping the overflow. The mask
        // is not loaded here.
        Picasso.with(mContext).load(question.coverURL).fit().centerCrop().into(questionCoverIV);
    }
}
