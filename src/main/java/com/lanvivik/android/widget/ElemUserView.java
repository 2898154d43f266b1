/*
 * Shows a user's avatar and name, both found in the layout that the AttributeSet constructor
 * inflates. The name is colored from a styled attribute. model stores a user for the no-argument
 * reBindData, while reBindData(User) binds the given user directly.
 */
package com.lanvivik.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvivik.android.R;
import com.lanvivik.android.models.bizz.User;
import com.lanvivik.android.widget.img.AvatarImageView;

public class ElemUserView extends LinearLayout {

    private Context mContext;

    private User mUser;

    private AvatarImageView userAvatarAIV;
    private TextView userNameTV;

    public ElemUserView(Context context) {
        super(context);
        mContext = context;
    }

    public ElemUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.elem_user, this, true);
        initViews(attrs);
    }

    private void initViews(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ElemUserView);
        // styleable index 0 = text color
        int textColor = typedArray.getColor(R.styleable.ElemUserView_userNameColor, getResources().getColor(R.color.BlackColor));

        this.userAvatarAIV = (AvatarImageView) findViewById(R.id.user_avatar_aiv);
        this.userNameTV = (TextView) findViewById(R.id.user_name_tv);
        // The styled color applies to the name only; the avatar is left as inflated.
        this.userNameTV.setTextColor(textColor);
    }

    public ElemUserView model(User user) {
        mUser = user;
        return this;
    }

    public void reBindData() {
        reBindData(mUser);
    }

    /**
     * The user must be non-null, since its name is read directly. The avatar view receives the
     * whole user object.
     */
    public void reBindData(User user) {
        userAvatarAIV.setUser(user);
        userNameTV.setText(user.name);
    }
}
