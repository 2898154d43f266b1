/*
 * Hosts another user's profile page. onCreate reads "userId" from the Intent, requests that
 * profile through UserManager and builds the title bar. The reply arrives as
 * UsersSomeoneProfileByIDResultEvent while the activity is subscribed between onResume and
 * onPause, and userProfileLoaded then adds UserProfileFragment and reveals the "more" button
 * unless the profile is the current user's. That button opens a bottom DialogPlus list from
 * UserProfileDialogAdapter with report, block toggle and cancel rows. Block and unblock results
 * update user.mine.blocking, so the next dialog built shows the matching label.
 */
package com.lanvivik.android.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvivik.android.App;
import com.lanvivik.android.R;
import com.lanvivik.android.data.account.UserManager;
import com.lanvivik.android.events.userservice.SelfBlockResultEvent;
import com.lanvivik.android.events.userservice.SelfUnblockResultEvent;
import com.lanvivik.android.events.userservice.UsersSomeoneProfileByIDResultEvent;
import com.lanvivik.android.models.bizz.User;
import com.lanvivik.android.ui.ManagedActivity;
import com.lanvivik.android.ui.support.CreateSpamActivity;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ListHolder;
import com.orhanobut.dialogplus.OnBackPressListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.squareup.otto.Subscribe;

public class UserProfileActivity extends ManagedActivity implements View.OnClickListener {
    private User user;
    private int userID;

    private ImageView backIV;
    private TextView optionsTV;
    private TextView titleTV;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.others_profile_activity);
        // -1 is the fallback when the Intent has no "userId" extra, and it causes the screen to
        // finish.
        userID = getIntent().getIntExtra("userId", -1);
        if (userID == -1){
            finish();
        }
        //获取用户信息
        UserManager.getInstance().getProfileByUserId(userID);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.getInstance().registerSubscriber(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        App.getInstance().unregisterSubscriber(this);
    }

    private void initViews(){
        backIV = (ImageView) findViewById(R.id.normal_tittle_left_img);
        backIV.setVisibility(View.VISIBLE);
        backIV.setImageResource(R.drawable.back_btn);
        backIV.setOnClickListener(this);
        optionsTV = (TextView) findViewById(R.id.normal_tittle_right_tv);
        optionsTV.setText("更多");
        optionsTV.setOnClickListener(this);
        // The button stays hidden until a loaded profile turns out to belong to someone else.
        optionsTV.setVisibility(View.INVISIBLE);
        titleTV = (TextView) findViewById(R.id.normal_tittle_center_tv);
        titleTV.setText("Ta的主页");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.normal_tittle_left_img:
                finish();
                break;
            case R.id.normal_tittle_right_tv:
                // Guards against a click before the profile has arrived, because the dialog reads
                // user.mine.
                if(user != null){
                    showDialogPlus();
                }
                break;
            default:
                break;
        }
    }

    private void showDialogPlus(){
        // A new adapter is built each time the dialog opens, so the block row's label reflects the
        // latest blocking flag.
        UserProfileDialogAdapter adapter =new UserProfileDialogAdapter(this, user.mine);
        DialogPlus dialogPlus = DialogPlus.newDialog(this).setContentHolder(new ListHolder())
                .setAdapter(adapter).setCancelable(true).setMargin(20, 0, 20, 20)
                .setBackgroundColorResId(R.color.White)
                .setGravity(Gravity.BOTTOM)
                .setOnBackPressListener(new OnBackPressListener() {
                    @Override
                    public void onBackPressed(DialogPlus dialogPlus) {
                        dialogPlus.dismiss();
                    }
                })
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialogPlus, Object item, View view, int position) {
                        // Positions follow the adapter's name array: 0 is the header with no
                        // action, 1 is report, 2 is the block toggle and 3 is cancel.
                        switch (position){
                            case 1:
                                //举报页面
                                dialogPlus.dismiss();
                                Intent intent = new Intent(UserProfileActivity.this, CreateSpamActivity.class);
                                // The reported id is the viewed user's id.
                                intent.putExtra("spam_id", userID);
                                intent.putExtra("spam_tag", 4);
                                startActivity(intent);
                                break;
                            case 2:
                                //黑名单
                                toggleBlock();
                                dialogPlus.dismiss();
                                break;
                            case 3:
                                dialogPlus.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                })
                .create();
        dialogPlus.show();
    }

    private void toggleBlock(){
        // A null mine counts as not blocking, so a block request is sent.
        if(user.mine != null && user.mine.blocking){
            UserManager.getInstance().unBlockUser(userID);
        }else {
            UserManager.getInstance().blockUser(userID);
        }
    }

    @Subscribe
    public void getUserProfileResult(UsersSomeoneProfileByIDResultEvent event){
        if(!event.isFail()){
            user = event.getResult();
            userProfileLoaded(user);
        }
    }

    @Subscribe
    public void userBlocked(SelfBlockResultEvent event){
        if (!event.isFail()) {
            // The flag changes only after the server reports success, and it decides the next
            // dialog's label and the next toggle's direction.
            user.mine.blocking = true;
        }
    }

    @Subscribe
    public void userUnblocked(SelfUnblockResultEvent event){
        if (!event.isFail()) {
            user.mine.blocking = false;
        }
    }

    /**
     * A load adds the fragment only when the container holds none, such as one restored after
     * the activity was recreated.
     */
    private void userProfileLoaded(User user){
        UserProfileFragment fragment = UserProfileFragment.newInstance(user);
        FragmentManager manager = getSupportFragmentManager();
        if (manager.findFragmentById(R.id.other_profile_fragment) == null) {
            manager.beginTransaction()
                    .add(R.id.other_profile_fragment, fragment)
                    .commit();
        }
        // On the signed-in user's own profile the options button stays hidden.
        if(user.isCurrentUser()){
        }else {
            optionsTV.setVisibility(View.VISIBLE);
        }
    }
}
