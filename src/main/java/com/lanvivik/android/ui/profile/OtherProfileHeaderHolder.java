/*
 * Builds and fills the header at the top of another user's profile list. OtherHeaderHolder finds
 * every header widget in its constructor and wires the question, answer and article tabs to post
 * an OtherProfileItemChangeEvent through App. Its bindModel copies a User's name, location,
 * gender, counters and points into the widgets. The follow button calls UserManager directly: for
 * a user not yet followed it follows and updates the button at once, and for a followed user it
 * opens a bottom DialogPlus list whose rows unfollow or close.
 */
package com.lanvivik.android.ui.profile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvivik.android.App;
import com.lanvivik.android.R;
import com.lanvivik.android.data.account.UserManager;
import com.lanvivik.android.events.userservice.OtherProfileItemChangeEvent;
import com.lanvivik.android.models.bizz.User;
import com.lanvivik.android.widget.img.AvatarImageView;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ListHolder;
import com.orhanobut.dialogplus.OnBackPressListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.squareup.picasso.Picasso;

/**

 DESC: ViewHolders(OtherProfileAdapter)


 */
public class OtherProfileHeaderHolder {

    static class OtherHeaderHolder extends RecyclerView.ViewHolder{
        private ImageView backgroundImage;
        //header view widgets
        private AvatarImageView avatarImageView;
        private TextView usernameTV;
        private TextView locationTV;
        private TextView userGender;
        private TextView followsCountTV;
        private TextView vipInfoTV;
        private TextView aboutMeTV;
        private LinearLayout followLL;
        private TextView followTV;
        private ImageView followIV;
        private TextView totalThumbsTV, totalCoinsTV;
        private LinearLayout questionLL, answerLL, articleLL;
        private TextView questionTv, answerTv, articleTv;

        /**
         * Every id looked up here must exist in the inflated layout, because setListeners and
         * bindModel use these views without null checks.
         */
        public OtherHeaderHolder(View itemView) {
            super(itemView);
            backgroundImage = (ImageView) itemView.findViewById(R.id.other_profile_header_bg);
            avatarImageView = (AvatarImageView) itemView.findViewById(R.id.other_profile_header_avatar);
            usernameTV = (TextView) itemView.findViewById(R.id.other_profile_header_user_name);
            locationTV = (TextView) itemView.findViewById(R.id.other_profile_header_user_city);
            userGender = (TextView) itemView.findViewById(R.id.other_profile_header_user_gender);
            followsCountTV = (TextView) itemView.findViewById(R.id.other_profile_header_user_info);
            vipInfoTV = (TextView) itemView.findViewById(R.id.other_profile_guru_tv);
            aboutMeTV = (TextView) itemView.findViewById(R.id.other_profile_user_intro_tv);
            followLL = (LinearLayout) itemView.findViewById(R.id.other_profile_follow_ll);
            followTV = (TextView) itemView.findViewById(R.id.other_profile_follow_tv);
            followIV = (ImageView) itemView.findViewById(R.id.other_profile_follow_iv);
            totalThumbsTV = (TextView) itemView.findViewById(R.id.other_profile_favourite_count_tv);
            totalCoinsTV = (TextView) itemView.findViewById(R.id.other_profile_coin_count_tv);
            questionLL = (LinearLayout) itemView.findViewById(R.id.account_user_question_ll);
            answerLL = (LinearLayout) itemView.findViewById(R.id.account_user_answer_ll);
            articleLL = (LinearLayout) itemView.findViewById(R.id.account_user_article_ll);
            questionTv = (TextView) itemView.findViewById(R.id.account_user_question_tv);
            answerTv = (TextView) itemView.findViewById(R.id.account_user_answer_tv);
            articleTv = (TextView) itemView.findViewById(R.id.account_user_article_tv);
            setListeners();

        }

        /**
         * Each tab only posts an event carrying one of the UserProfileFragment profile constants.
         * What the list shows next is up to whoever receives that event.
         */
        private void setListeners() {
            questionLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    App.getInstance().postEvent(new OtherProfileItemChangeEvent(UserProfileFragment.PROFILE_QUESTION));
                }
            });
            answerLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    App.getInstance().postEvent(new OtherProfileItemChangeEvent(UserProfileFragment.PROFILE_ANSWER));
                }
            });
            articleLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    App.getInstance().postEvent(new OtherProfileItemChangeEvent(UserProfileFragment.PROFILE_ARTICLE));
                }
            });
        }

        public void bindModel(final User user, final UserManager userManager,final Context context){
            //background image
            Picasso.with(context).load(user.avatarURL).placeholder(R.mipmap.article_default_bg).into(backgroundImage);

            // The viewer's own profile gets no follow button.
            if(user.isCurrentUser()) {
                followLL.setVisibility(View.GONE);
            } else {
                // 未关注，显示关注
                followTV.setText(user.mine != null && user.mine.following ? "已关注" : "关注");
                // The action a tap takes is decided from user.mine at click time. If the user is
                // followed, the tap opens the unfollow dialog. Anything else, including a null
                // mine, follows the user right away.
                followLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(user.mine != null && user.mine.following) {
                            showPushDialog(context, userManager, user);

                        } else {
                            //加入关注用户的id
                            userManager.followUser(user.id);

                            //修改为已关注图标
                            followIV.setImageResource(R.mipmap.profile_icon_followed);
                            followTV.setText("已关注");
                        }
                    }
                });
            }

            avatarImageView.setUser(user);
            usernameTV.setText(user.name);

            //用户地址
            locationTV.setText(user.location);

            //用户性别
            if (user.gender != null) userGender.setText(user.gender.toString());

            //关注数
            int followees = user.userCounters.followees;

            //粉丝数
            int followers = user.userCounters.followers;

            // user.userCounters must be set, because its fields are read without checks. With 3
            // followees and 12 followers, the line carries 3 and then 12, each after its label and
            // two spaces.
            followsCountTV.setText("关注  " + followees + "  粉丝  " + followers);

            //vip信息
            vipInfoTV.setText(user.vipInfo);

            aboutMeTV.setText(user.aboutMe);

            //累计被赞数
            totalThumbsTV.setText("被赞" + user.userCounters.totalGotThumbs);

            totalCoinsTV.setText("大人币" + user.points);

            //问答统计数
            questionTv.setText(""+user.userCounters.questions);
            // Concatenating with an empty string turns each int count into text. setText with a
            // bare int would be taken as a string resource id.
            answerTv.setText(""+user.userCounters.answers);
            articleTv.setText(""+user.userCounters.articles);

        }

        /**
         * Builds the unfollow confirmation each time it is called: a bold black title naming the
         * user on a transparent background, with the rows from OtherProfileUnfollowAdapter below
         * it.
         */
        private void showPushDialog(Context context, final UserManager userManager, final User user) {
            // The header is inflated with no parent, so its root gets no layout params from a
            // container before DialogPlus places it.
            View header = LayoutInflater.from(context).inflate(R.layout.other_profile_dialog_adapter, null);
            LinearLayout linearLayout = (LinearLayout) header.findViewById(R.id.other_profile_item_bg);
            linearLayout.setBackgroundColor(Color.TRANSPARENT);
            TextView text = (TextView) header.findViewById(R.id.other_profile_item_tv);
            text.setTextColor(Color.BLACK);
            text.setTypeface(null, Typeface.BOLD);
            text.setText("停止关注 "+user.name + " ?");

            OtherProfileUnfollowAdapter adapter = new OtherProfileUnfollowAdapter(context, user);
            // The dialog is anchored to the bottom and cancelable, and a back press dismisses it
            // explicitly through the listener.
            DialogPlus dialogPlus = DialogPlus.newDialog(context)
                    .setContentHolder(new ListHolder())
                    .setAdapter(adapter)
                    .setHeader(header)
                    .setCancelable(true)
                    .setGravity(Gravity.BOTTOM)
                    .setOnBackPressListener(new OnBackPressListener() {
                        @Override
                        public void onBackPressed(DialogPlus dialogPlus) {
                            dialogPlus.dismiss();
                        }
                    })
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                            // With the header set, positions count the adapter rows from 0:
                            // 1 unfollows and 2 closes, so this depends on the row order in
                            // OtherProfileUnfollowAdapter.
                            switch (position) {
                                // Unfollowing resets the label and icon here without waiting for
                                // any result from UserManager.
                                case 1:
                                    //cancel follow
                                    userManager.unfollowUser(user.id);
                                    followTV.setText("关注");
                                    followIV.setImageResource(R.mipmap.tabbar_icon_3);
                                    dialog.dismiss();
                                    break;
                                case 2:
                                    dialog.dismiss();
                                    break;
                                // Any other position leaves the dialog open.
                                default:
                                    break;
                            }
                        }
                    })
                    .create();

            dialogPlus.show();
        }
    }

    /**
     * This class adds only a factory, and OtherProfileAdapter creates its header rows through it.
     */
    static class UserProfileHeaderHolder extends OtherHeaderHolder{

        public static UserProfileHeaderHolder createInstance(final ViewGroup parent) {
            // The view is not attached to the parent, because RecyclerView adds holder views
            // itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.other_profile_header_view, parent, false);
            return new UserProfileHeaderHolder(itemView);
        }

        public UserProfileHeaderHolder(final View itemView) {
            super(itemView);
        }
    }
}
