/*
 * One row in a follow list: the avatar, the name, an optional VIP text, and either a follow button
 * or an arrow. After XML inflation finds the children, setFollow binds a user, and fragmentId
 * decides which of the two controls is hidden.
 */
package com.lanvivik.android.widget.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvivik.android.R;
import com.lanvivik.android.models.bizz.User;
import com.lanvivik.android.widget.img.AvatarImageView;

public class UserColumnLayout extends LinearLayout {

    private AvatarImageView avatar;
    private TextView name;
    private TextView info;
    private ImageView arrow;
    private Button follow;

    public UserColumnLayout(Context context) {
        super(context);
    }

    public UserColumnLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.profile_follow_adapter, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        avatar = (AvatarImageView) findViewById(R.id.profile_follow_avatar);
        name = (TextView) findViewById(R.id.profile_follow_name);
        info = (TextView) findViewById(R.id.profile_follow_info);
        arrow = (ImageView) findViewById(R.id.profile_follow_arrow);
        follow = (Button) findViewById(R.id.profile_follow_following);
    }

    public void setFollow(Context context, User user, int windowWidth, float density, int fragmentId) {
        // false turns off the avatar's tap-to-profile behavior for these rows, overriding the XML
        // flag.
        avatar.setUser(user,false);
        name.setText(user.name);
        // info shows only a VIP's text, so a recycled row keeps no earlier user's text.
        if (user.vip&& user.vipInfo != null && user.vipInfo.length() > 0) {

            info.setVisibility(View.VISIBLE);
            info.setText(user.vipInfo);
        } else {
            info.setVisibility(View.GONE);
        }
        // fragmentId 1 hides the follow button and keeps the arrow; any other value hides the
        // arrow and keeps the button. Neither control is made visible again here.
        if (fragmentId == 1) {
            follow.setVisibility(View.GONE);
        } else {
            arrow.setVisibility(View.GONE);
        }
    }

}
