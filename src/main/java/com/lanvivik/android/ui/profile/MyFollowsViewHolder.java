/*
 * Holds the row view holders for the follows list. Each row binds a user's avatar, name and
 * optional description. It shows either a detail icon, when the current user already follows that
 * user, or a follow button that calls UserManager.followUser. Tapping the row opens
 * UserProfileActivity for that user.
 */
package com.lanvivik.android.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvivik.android.R;
import com.lanvivik.android.data.account.UserManager;
import com.lanvivik.android.models.bizz.User;
import com.lanvivik.android.widget.img.AvatarImageView;

public class MyFollowsViewHolder {

    /**
     * Looks up the row's sub-views once, when the holder is created, so bindModel only sets their
     * content.
     */
    static class CommonUserViewHolder extends RecyclerView.ViewHolder {

        public AvatarImageView userAvatarIV;
        public TextView userNameTV, userDescTV;
        public ImageView userDetailIV;
        public LinearLayout followUserLL;

        public CommonUserViewHolder(View view) {
            super(view);

            this.userAvatarIV = (AvatarImageView) view.findViewById(R.id.user_avatar_aiv);
            this.userNameTV = (TextView) view.findViewById(R.id.user_name_tv);
            this.userDescTV = (TextView) view.findViewById(R.id.user_desc_tv);

            this.userDetailIV = (ImageView) view.findViewById(R.id.user_detail_iv);
            this.followUserLL = (LinearLayout) view.findViewById(R.id.follow_user_ll);
        }

        /**
         * Holders are recycled across users, so every branch sets visibility both ways instead of
         * relying on the layout defaults.
         */
        public void bindModel(final User user) {
            this.userAvatarIV.setUser(user);

            this.userNameTV.setText(user.name);

            // A null or empty aboutMe hides the description line, so the row takes no blank space.
            if (user.aboutMe == null || user.aboutMe.length() == 0) {
                userDescTV.setVisibility(View.GONE);
            } else {
                userDescTV.setVisibility(View.VISIBLE);
                userDescTV.setText(user.aboutMe);
            }

            // A null `mine` counts as not followed, so the follow button is shown.
            if (user.mine != null && user.mine.following) {
                userDetailIV.setVisibility(View.VISIBLE);
                followUserLL.setVisibility(View.GONE);
            } else {
                userDetailIV.setVisibility(View.GONE);
                followUserLL.setVisibility(View.VISIBLE);

                // The listener is set only in this branch. When the user is already followed, the
                // button is hidden and any older listener cannot be tapped. In MyFollowsFragment,
                // a successful UsersFollowResultEvent sets `mine.following` and rebinds this row,
                // which then hides the button.
                followUserLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserManager.getInstance().followUser(user.id);
                    }
                });
            }

            // Passes the user's id to UserProfileActivity under the extra key "userId".
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Context context = itemView.getContext();

                    Intent it = new Intent(context, UserProfileActivity.class);
                    it.putExtra("userId", user.id);
                    context.startActivity(it);
                }
            });
        }
    }

    /**
     * Followee and follower holders inflate the same row layout and share all binding. They differ
     * only in their type.
     */
    static class UserFolloweeViewHolder extends CommonUserViewHolder {
        public UserFolloweeViewHolder(View view) {
            super(view);
        }

        public static UserFolloweeViewHolder createInstance(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.profile_sub_page_user_list_item, parent, false);

            return new UserFolloweeViewHolder(view);
        }
    }

    static class UserFollowerViewHolder extends CommonUserViewHolder {
        public UserFollowerViewHolder(View view) {
            super(view);
        }

        public static UserFollowerViewHolder createInstance(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.profile_sub_page_user_list_item, parent, false);

            return new UserFollowerViewHolder(view);
        }
    }
}
