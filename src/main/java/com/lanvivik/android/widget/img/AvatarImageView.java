/*
 * Shows a user's avatar image with an optional badge for VIP or staff users and an optional crown,
 * and opens that user's profile on tap when clicking is enabled. The AttributeSet constructor
 * inflates the child views, then reads the canClick and showCrown flags and the numeric
 * layout_width that sizes the badge. setUser stores the user, starts the avatar image load and
 * re-applies the badge and crown state. It must run before any tap, because the click handler
 * reads the stored user's id.
 */
package com.lanvivik.android.widget.img;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvivik.android.R;
import com.lanvivik.android.data.account.ScreenManager;
import com.lanvivik.android.data.account.UserManager;
import com.lanvivik.android.models.bizz.User;
import com.lanvivik.android.ui.ManagedActivity;
import com.lanvivik.android.ui.profile.UserProfileActivity;
import com.lanvivik.android.util.PicassoUtils;

public class AvatarImageView extends RelativeLayout {

    private Context context;
    private User user;

    private ImageView crownIV;
    private RelativeLayout avatarRL;
    private ImageView avatarIV;
    private ImageView vipIV;

    private boolean attrCanClick;
    private boolean attrShowCrown;
    private int attrWidth;

    /**
     * Badge and crown sizes are fixed in dp and converted to pixels through ScreenManager when
     * each instance is created.
     */
    private int crownWidth = ScreenManager.getInstance().getPxFromDp(15);
    private int vipWidthL1 = ScreenManager.getInstance().getPxFromDp(15);
    private int vipWidthL2 = ScreenManager.getInstance().getPxFromDp(20);
    private int vipWidthL3 = ScreenManager.getInstance().getPxFromDp(30);

    // constructors
    // ------------------------------------------------------------------------------------------


    public AvatarImageView(Context context) {
        // Only the attribute-set constructor inflates the layout and finds the children; this one
        // leaves the child fields null, so setUser needs an instance built from XML.
        super(context);
        this.context = context;
    }

    public AvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Inflating with attachToRoot true adds the layout's children directly to this view, which
        // initViews then searches by id.
        LayoutInflater.from(context).inflate(R.layout.avatar_imageview, this, true);
        init(attrs);
    }

    // init
    // ------------------------------------------------------------------------------------------

    private void init(AttributeSet attrs) {
        initViews();
        initAttrs(attrs);
    }

    private void initViews() {
        vipIV = (ImageView) this.findViewById(R.id.vip);
        crownIV = (ImageView) this.findViewById(R.id.crown);
        avatarRL = (RelativeLayout) this.findViewById(R.id.avatar_rl);
        avatarIV = (ImageView) this.findViewById(R.id.avatar);
        avatarIV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is set once but checks attrCanClick on each tap, so setUser(user,
                // canClick) can switch clicking on or off later. Without a loaded current user,
                // the login prompt is shown instead of the profile.
                if (attrCanClick) {
                    if (!UserManager.getInstance().isCurrentUserLoaded()) {
                        ManagedActivity.showNeedLogin(context);
                    } else {
                        Intent intent = new Intent(context, UserProfileActivity.class);
                        // user must already be set by setUser; its id goes to the profile screen
                        // under the extra key userId.
                        intent.putExtra("userId", user.id);
                        context.startActivity(intent);
                    }
                }
            }
        });
    }

    private void initAttrs(AttributeSet attrs) {
        TypedArray attr = getContext().obtainStyledAttributes(attrs, R.styleable.AvatarImageView);

        // attr holds the widget's own styleable flags, while ta separately reads the framework
        // layout_width attribute from the same attribute set.
        int[] set =
            {
                android.R.attr.layout_width
            };
        TypedArray ta = context.obtainStyledAttributes(attrs, set);
        // Only a numeric layout_width yields pixels here; -1 is the fallback when no size can be
        // read (match_parent and wrap_content too), which makes the badge size rule below fall to
        // its smallest branch.
        attrWidth = Math.max(ta.getLayoutDimension(0, -1), -1);

        // Both flags default to false when the XML omits them.
        attrCanClick = attr.getBoolean(R.styleable.AvatarImageView_canClick, false);
        attrShowCrown = attr.getBoolean(R.styleable.AvatarImageView_showCrown, false);

    }

    // public methods
    // ------------------------------------------------------------------------------------------


    public void setUser(User user) {
        this.user = user;
        // user must be non-null, since its fields are read directly here and in refreshVipView.
        PicassoUtils.LoadAvatar(context, user.avatarURL, avatarIV);
        refreshViews();
    }

    public void setUser(User user, boolean canClick) {
        this.user = user;
        // Replaces the canClick value read from XML for this instance.
        this.attrCanClick = canClick;
        PicassoUtils.LoadAvatar(context, user.avatarURL, avatarIV);
        refreshViews();
    }

    private void refreshViews() {
        refreshVipView();
        refreshCrownView();
    }

    private void refreshVipView() {
        // When both vip and staff are set, the VIP icon is used because it is checked first.
        if (!user.vip && !user.staff) {
            vipIV.setVisibility(View.INVISIBLE);
        } else {
            vipIV.setVisibility(View.VISIBLE);
            if (user.vip) {
                vipIV.setImageResource(R.mipmap.profile_icon_guru_l);
            } else if (user.staff) {
                vipIV.setImageResource(R.mipmap.profile_icon_staff_l);
            }

            float density = ScreenManager.getInstance().getDensity();
            ViewGroup.LayoutParams lp = vipIV.getLayoutParams();
            // attrWidth is in pixels and density is pixels per dp, so the ratio is the avatar
            // width in dp. At density 2, 200px is 100dp and gets the 30dp badge (60px); 100px is
            // 50dp and gets the 15dp badge (30px); 60px is 30dp and gets half the width, 30px.
            // With attrWidth -1, -1 / 2 is 0 in integer division, giving a zero-size badge.
            if (attrWidth / density > 80) {
                lp.height = vipWidthL3;
                lp.width = vipWidthL3;
            } else if (attrWidth / density > 40) {
                lp.height = vipWidthL1;
                lp.width = vipWidthL1;
            } else {
                lp.height = attrWidth / 2;
                lp.width = attrWidth / 2;
            }

        }
    }

    private void refreshCrownView() {
        if (attrShowCrown) {
            // Insets the avatar container by half the crown width on every side: 15dp at density 2
            // is 30px, so 15px padding. Padding and crown visibility are applied only when
            // showCrown is true.
            int padding = crownWidth / 2;
            avatarRL.setPadding(padding, padding, padding, padding);
            crownIV.setVisibility(View.VISIBLE);
        }
    }
}
