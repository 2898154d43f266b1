/*
 * Binds a question to a card showing the author's avatar and name, the number of others who also
 * want it, an optional cover image, the title, the summary and the answer count. The AttributeSet
 * constructor inflates the card and onFinishInflate finds the children, after which setQuestions
 * may be called. This also works on a reused card, because every field setQuestions touches is set
 * again on each call.
 */
package com.lanvivik.android.widget.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvivik.android.R;
import com.lanvivik.android.models.bizz.Question;
import com.lanvivik.android.models.bizz.QuestionCounters;
import com.lanvivik.android.models.bizz.User;
import com.lanvivik.android.util.PicassoUtils;
import com.lanvivik.android.widget.img.AvatarImageView;
import com.lanvivik.android.widget.img.BackgroundImageView;
import com.squareup.picasso.Picasso;

public class QuestionItemLayout extends LinearLayout {
    private AvatarImageView avatar;
    private TextView userName;
    private TextView follower;
    private BackgroundImageView background;
    private TextView tittle;
    private TextView info;
    private TextView answers;


    public QuestionItemLayout(Context context) {
        super(context);
    }

    public QuestionItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.question_item, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        avatar = (AvatarImageView) findViewById(R.id.question_item_avatar);
        userName = (TextView) findViewById(R.id.question_item_username);
        follower = (TextView) findViewById(R.id.question_item_follower);
        background = (BackgroundImageView) findViewById(R.id.question_item_background);

        tittle = (TextView) findViewById(R.id.question_item_tittle);
        info = (TextView) findViewById(R.id.question_item_intro);
        answers = (TextView) findViewById(R.id.question_item_answers);
    }

    public void setQuestions(Context context, Question question, int windowWidth, float density) {
        // question.author and question.counters are dereferenced without checks, so both must be
        // non-null.
        User user = question.author;
        QuestionCounters counters = question.counters;

        avatar.setUser(user);
        userName.setText(user.name + "    想要");
        follower.setText(counters.favorites + "人也想要");
        // The cover is loaded from coverURL but only when photos is non-empty; otherwise the
        // background is cleared.
        if (question.photos != null && question.photos.size() > 0) {
            ImageView bg = background.getBackgroundView();
            String url = question.coverURL;
            // PicassoUtils loads the small background form of the cover into the back image of the
            // BackgroundImageView.
            PicassoUtils.LoadSmallBackground(context, url, bg);
        } else {
            // Cancelling first stops a load still pending for this image view, for example from an
            // earlier question bound to the same card, from landing after the image is cleared.
            Picasso.with(context).cancelRequest(background.getBackgroundView());
            background.getBackgroundView().setImageDrawable(null);
        }
        // Same title form as the answer rows: adjective, 的, noun.
        tittle.setText(question.adjective + "的" + question.noun);
        info.setText(question.abs);
        // Concatenation with the empty string keeps setText from reading the count as a resource
        // id.
        answers.setText(counters.answers + "");

    }

}
