/*
 * Binds one answer to a row showing the question's title, the author's avatar and name, and the
 * answer's favorite count. The AttributeSet constructor inflates the row layout into this view.
 * onFinishInflate runs after XML inflation completes and finds the children, so setAnswer works
 * only on an instance inflated from XML.
 */
package com.lanvivik.android.widget.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvivik.android.R;
import com.lanvivik.android.models.bizz.Answer;
import com.lanvivik.android.models.bizz.Question;
import com.lanvivik.android.widget.img.AvatarImageView;

public class AnswerItemLayout extends LinearLayout {

    private ImageView searchIcon;
    private TextView questionName;
    private AvatarImageView answererAvatar;
    private TextView answererName;
    private TextView answerFavourites;
    private RelativeLayout answerImageContainer;
    private ImageView answerImageView;
    private TextView answerImageCounts;
    private TextView answerTextInfo;

    public AnswerItemLayout(Context context) {
        super(context);
    }

    public AnswerItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true makes the row's children direct children of this layout.
        LayoutInflater.from(context).inflate(R.layout.answer_item_layout_adapter, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        searchIcon = (ImageView) findViewById(R.id.answer_search_icon);
        questionName = (TextView) findViewById(R.id.answer_question_name);
        answererAvatar = (AvatarImageView) findViewById(R.id.answer_user_avatar);
        answererName = (TextView) findViewById(R.id.answer_user_name);
        answerFavourites = (TextView) findViewById(R.id.answer_user_favourites);
        answerImageContainer = (RelativeLayout) findViewById(R.id.answer_image_container);
        answerImageView = (ImageView) findViewById(R.id.answer_image_info);
        answerImageCounts = (TextView) findViewById(R.id.answer_image_counts);
        answerTextInfo = (TextView) findViewById(R.id.answer_text_info);
    }

    public void setAnswer(Context context, Answer answer, int windowWidth, float density) {
        // The search icon is always hidden for answer rows.
        searchIcon.setVisibility(GONE);

        Question question = answer.question;
        // The title is the adjective, the particle 的, then the noun; a null part appears as the
        // text null through string concatenation.
        questionName.setText(question.adjective + "的" + question.noun);
        // The author's avatar keeps whatever click behavior its XML flags set.
        answererAvatar.setUser(answer.author);
        answererName.setText(answer.author.name);
        // Concatenating the count with a suffix gives a string, so the CharSequence setText is
        // used rather than the resource-id overload.
        answerFavourites.setText(answer.counters.favorites + "人赞");

    }

}
