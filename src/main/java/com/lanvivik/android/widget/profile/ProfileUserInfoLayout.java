/*
 * Fills the profile header: the avatar, a name line with location and gender, the job intro, the
 * self introduction, and the following and follower counts. Children are found in onFinishInflate
 * after the AttributeSet constructor inflates the layout. setProfileUserItem then binds a user,
 * and getEditUser exposes the edit icon so the caller can attach its own handler.
 */
package com.lanvivik.android.widget.profile;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvivik.android.R;
import com.lanvivik.android.models.bizz.User;
import com.lanvivik.android.util.UserUtils;
import com.lanvivik.android.widget.img.AvatarImageView;

public class ProfileUserInfoLayout extends LinearLayout implements View.OnClickListener {

    private AvatarImageView userAvatar;
    private ImageView editUser;
    private TextView userBaseInfo;
    private TextView userJobIntro;
    private TextView selfIntroduction;
    private TextView followingCounts;
    private TextView followerCounts;
    private Context profileContext = null;

    public ProfileUserInfoLayout(Context context) {
        super(context);
    }

    public ProfileUserInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.profile_user_info_layout, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        userAvatar = (AvatarImageView) findViewById(R.id.profile_user_avatar);
        editUser = (ImageView) findViewById(R.id.profile_modify_user_iv);
        userBaseInfo = (TextView) findViewById(R.id.profile_user_info_tv);
        userJobIntro = (TextView) findViewById(R.id.profile_user_job_intro_tv);
        selfIntroduction = (TextView) findViewById(R.id.profile_user_personal_intro_tv);
        followingCounts = (TextView) findViewById(R.id.profile_user_followees_tv);
        followerCounts = (TextView) findViewById(R.id.profile_user_followers_tv);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    public ImageView getEditUser() {
        return editUser;
    }

    public void setProfileUserItem(Context context, User user) {
        // user.userCounters must be non-null; only the two counter values inside it may be null.
        profileContext = context;
        userAvatar.setUser(user);
        String split = "  ";
        String location = "";
        String userLG = null;
        // Location falls back to country and then to an empty string, so the isEmpty check below
        // never sees null.
        if (user.location != null) {
            location = user.location;
        } else if (user.country != null) {
            location = user.country;
        }
        // Location is shown only together with a gender; with a null gender, userLG stays null and
        // the line holds just the name.
        if (user.gender != null) {
            String gander = UserUtils.getUserGander(user.gender);
            if (!location.isEmpty()) {
                // Example: location X and gender text G give two spaces, X, two spaces and G,
                // appended after the name.
                userLG = split + location + split + gander;
            } else {
                userLG = split + gander;
            }
        }

        if (userLG!=null){
            Spannable userInfo = new SpannableString(userLG);
            // AbsoluteSizeSpan with an int is in pixels, so this part is drawn at 16px whatever
            // the screen density.
            userInfo.setSpan(new AbsoluteSizeSpan(16), 0, userInfo.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // appending keeps the size span on the location/gender part
            SpannableStringBuilder baseInfo = new SpannableStringBuilder(String.valueOf(user.name));
            baseInfo.append(userInfo);
            userBaseInfo.setText(baseInfo);
        }else{
            userBaseInfo.setText(user.name);
        }

        // Empty or null text removes the view from layout; these views are only set to GONE here,
        // never back to visible.
        if (user.vipInfo != null && !user.vipInfo.isEmpty()) {
            userJobIntro.setText(user.vipInfo);
        } else {
            userJobIntro.setVisibility(GONE);
        }

        if (user.aboutMe != null && !user.aboutMe.isEmpty()) {
            selfIntroduction.setText(user.aboutMe);
        } else {
            selfIntroduction.setVisibility(GONE);
        }

        String followee = this.getResources().getString(R.string.attention);
        // A null counter counts as 0, and the count is followed directly by the string resource,
        // for example 12 and then the attention text.
        int followeeCount = user.userCounters.followees == null ? 0 : user.userCounters.followees;
        followingCounts.setText(followeeCount + followee);

        String follower = this.getResources().getString(R.string.fans);
        int followerCount = user.userCounters.followers == null ? 0 : user.userCounters.followers;
        followerCounts.setText(followerCount + follower);

    }
}
