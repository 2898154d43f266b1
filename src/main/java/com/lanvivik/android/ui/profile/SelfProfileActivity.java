/*
 * Shows the signed-in user's own profile: a header, counters for points, questions, answers,
 * articles, thumbs and thumbs received, and entries that open the related lists. onCreate builds
 * the views and static labels, then renders at once from UserManager's current user when that user
 * already carries counters, or else asks UserManager to load the profile. That reply arrives as a
 * SelfProfileResultEvent on the app event bus, which this activity joins in onStart and leaves in
 * onStop. Every navigation goes through startNewActivity, which attaches userId. When a child
 * screen returns SET_USER_OK, refreshUser re-reads the current user and saves it as JSON in
 * per-username preferences.
 */
package com.lanvivik.android.ui.profile;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanvivik.android.App;
import com.lanvivik.android.R;
import com.lanvivik.android.data.account.UserManager;
import com.lanvivik.android.events.CurrentUserLoadedEvent;
import com.lanvivik.android.events.userservice.SelfProfileResultEvent;
import com.lanvivik.android.models.bizz.User;
import com.lanvivik.android.models.bizz.UserCounters;
import com.lanvivik.android.ui.tab.TabItem;
import com.lanvivik.android.widget.profile.ProfileItemLayout;
import com.lanvivik.android.widget.profile.ProfileUserInfoLayout;
import com.squareup.otto.Subscribe;

public class SelfProfileActivity extends TabItem implements View.OnClickListener {

    /**
     * Result code checked in onActivityResult. Its value 1 equals Activity.RESULT_FIRST_USER, not
     * RESULT_OK (-1), so a child must return exactly 1 to trigger a refresh.
     */
    public static final int SET_USER_OK= 1;
    public static final int EDIT_USER_REQUEST = 2;
    /**
     * Stays 0 until a user is loaded, and startNewActivity passes whatever value it holds at the
     * time of the click.
     */
    private int userId;
    private ProfileUserInfoLayout userInfoLayout; //用户信息
    private ImageView editUser; //修改资料
    private ProfileItemLayout bigCoinItem; //big币
    private ProfileItemLayout thumbedItem; //被赞数
    private ProfileItemLayout questionItem; //问题
    private ProfileItemLayout answerItem; //答复
    private ProfileItemLayout articleItem; //发文
    private ProfileItemLayout thumbItem; //收藏
    private TextView followeeTV; //关注用户
    private TextView followerTV; //粉丝

    private User user;
    /**
     * Copies of the counters, filled by setData from the loaded user.
     */
    private int tottalPoints;
    private int tottalQuestions;
    private int tottalAnswers;
    private int tottalArticles;
    private int tottalCollections;
    private int tottalGurus;
    private int tottalFans;
    private UserManager userManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_activity);
        initViews();
        initData();

        userManager = UserManager.getInstance();
        final User u = userManager.getCurrentUser();
        // setData dereferences userCounters, so a cached user without counters is not rendered and
        // a fresh profile is requested instead.
        if(u != null && u.userCounters != null) {
            this.user = u;
            userId = user.id;
            setData();
        } else {
            // The reply is handled in getSelfProfile, which fills user and userId and then calls
            // setData.
            userManager.getProfileUserInfo();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        App.getInstance().registerSubscriber(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        App.getInstance().unregisterSubscriber(this);
    }

    /**
     * 初始化ui
     */
    private void initViews() {
        userInfoLayout = (ProfileUserInfoLayout) findViewById(R.id.profile_user_info_item);
        // The edit button belongs to the header layout. onClick matches it by
        // R.id.profile_modify_user_iv, so that view must carry that id.
        editUser = userInfoLayout.getEditUser();
        // thumbedItem gets no click listener below, so it only displays a count.
        thumbedItem = (ProfileItemLayout) findViewById(R.id.profile_big_thumbed_item);
        bigCoinItem = (ProfileItemLayout) findViewById(R.id.profile_big_coin_item);
        questionItem = (ProfileItemLayout) findViewById(R.id.profile_question_item);
        answerItem = (ProfileItemLayout) findViewById(R.id.profile_answer_item);
        articleItem = (ProfileItemLayout) findViewById(R.id.profile_article_item);
        thumbItem = (ProfileItemLayout) findViewById(R.id.profile_thumb_item);
        followeeTV = (TextView) findViewById(R.id.profile_user_followees_tv);
        followerTV = (TextView) findViewById(R.id.profile_user_followers_tv);

        editUser.setOnClickListener(this);
        bigCoinItem.setOnClickListener(this);
        questionItem.setOnClickListener(this);
        answerItem.setOnClickListener(this);
        articleItem.setOnClickListener(this);
        thumbItem.setOnClickListener(this);
        followeeTV.setOnClickListener(this);
        followerTV.setOnClickListener(this);

        ((TextView)findViewById(R.id.normal_tittle_center_tv)).setText("我的");
        ImageView settingIV = (ImageView) findViewById(R.id.normal_tittle_right_img);
        settingIV.setImageResource(R.mipmap.setting_icon);
        settingIV.setVisibility(View.VISIBLE);
        settingIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null bundle still sends userId as a plain extra.
                startNewActivity(UserSettingActivity.class, null);
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        thumbedItem.setProfileBasicInfo(R.mipmap.profile_icon_thumbed, R.string.profile_thumbed_item, false);
        bigCoinItem.setItemIcon(R.mipmap.profile_icon_bigcoin);
        bigCoinItem.setItemName(R.string.profile_big_coin_item);
        questionItem.setItemIcon(R.mipmap.profile_icon_question);
        questionItem.setItemName(R.string.profile_question_item);
        answerItem.setItemIcon(R.mipmap.profile_icon_answer);
        answerItem.setItemName(R.string.profile_answer_item);
        articleItem.setItemIcon(R.mipmap.profile_icon_post);
        articleItem.setItemName(R.string.profile_article_item);
        thumbItem.setItemIcon(R.mipmap.profile_icon_thumbed);
        thumbItem.setItemName(R.string.profile_collection_item);
    }

    /**
     * 设置响应事件
     */
    @Override
    public void onClick(View v) {
        // The bundle is filled only for the two follow-list cases; the other cases pass null.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.profile_big_coin_item:
                startNewActivity(BigCoinActivity.class,null);
                break;
            case R.id.profile_question_item:
                startNewActivity(MyQuestionsActivity.class, null);
                break;
            case R.id.profile_answer_item:
                startNewActivity(MyAnswersActivity.class, null);
                break;
            case R.id.profile_article_item:
                startNewActivity(MyArticlesActivity.class, null);
                break;
            case R.id.profile_thumb_item:
                startNewActivity(MyThumbsActivity.class, null);
                break;
            case R.id.profile_modify_user_iv:
                Intent intent = new Intent(this, ProfileEditActivity.class);
                // Opened for a result so that onActivityResult can refresh the header once editing
                // ends.
                startActivityForResult(intent, EDIT_USER_REQUEST);
                break;
            case R.id.profile_user_followees_tv:
                // Both follow lists use the same activity, and the DATA_SOURCE extra tells it
                // which list to show.
                bundle.putInt("DATA_SOURCE", MyFollowsFragment.MY_FOLLOWEES);
                startNewActivity(MyFollowsActivity.class, bundle);
                break;
            case  R.id.profile_user_followers_tv:
                bundle.putInt("DATA_SOURCE", MyFollowsFragment.MY_FOLLOWERS);
                startNewActivity(MyFollowsActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化用户信息
     */
    private void setData() {
        // Needs user and user.userCounters to be non-null. For example, user.points = 120 passes
        // 120 to the big-coin item's setItemCount.
        userInfoLayout.setProfileUserItem(this, user);
        tottalPoints = user.points;
        bigCoinItem.setItemCount(tottalPoints);
        UserCounters userCounters = user.userCounters;
        tottalQuestions = userCounters.questions;
        tottalAnswers = userCounters.answers;
        tottalArticles = userCounters.articles;
        // The collections count comes from the thumbs counter, matching thumbItem's collection
        // label.
        tottalCollections = userCounters.thumbs;
        questionItem.setItemCount(tottalQuestions);
        answerItem.setItemCount(tottalAnswers);
        articleItem.setItemCount(tottalArticles);
        thumbItem.setItemCount(tottalCollections);
        // The thumbs-received count goes straight to the view and is not kept in a field.
        thumbedItem.setItemCount(userCounters.totalGotThumbs);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked and requestCode is ignored, so any child finishing with 1
        // refreshes the user.
        switch (resultCode) {
            case SET_USER_OK:
                refreshUser();
        }
    }

    /**
     * 刷新用户数据（用户信息设置完毕后）
     */
    private void refreshUser() {
        // The user is read again from UserManager, and the returned Intent data is not consulted.
        user = UserManager.getInstance().getCurrentUser();
        userInfoLayout.setProfileUserItem(this, user);
        Gson gson = new Gson();
        String json = gson.toJson(user);
        // The file name comes from replacing the placeholder with the username: "reader1" gives
        // "User_reader1". The Gson JSON is stored under the key "model".
        SharedPreferences sp = getSharedPreferences("User_{name}".replace("{name}", user.username), MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("model", json);
        // apply() writes to disk asynchronously, unlike commit().
        editor.apply();
    }

    private void startNewActivity(Class toActivity, Bundle bundle) {
        Intent intent = new Intent(this, toActivity);
        // With a bundle, userId is added to it and all its extras are copied. Without one, only
        // userId is sent. Either way, the target reads the extra "userId".
        if(bundle != null) {
            bundle.putInt("userId", userId);
            intent.putExtras(bundle);
        } else {
            intent.putExtra("userId", userId );
        }
        startActivity(intent);
    }

    @Subscribe
    public void getSelfProfile (SelfProfileResultEvent event){
        // On failure nothing on screen changes.
        if(event.isFail()){
            String code = event.getEr().code;
            if ("400".equals(code)) {
            }
       }else{
            user = event.getResult();
            // The fresh user is reposted for other subscribers before this screen renders it.
            App.getInstance().postEvent(new CurrentUserLoadedEvent(user));
            userId = user.id;
            // setData needs the result to include userCounters.
            setData();
        }
    }
}
