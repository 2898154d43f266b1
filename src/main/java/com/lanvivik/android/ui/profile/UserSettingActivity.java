/*
 * Shows the settings screen for the signed-in user. onCreate reads the current user, wires up the
 * rows, asks UserManager for the user's saved settings and registers this activity with the app's
 * event bus; onDestroy unregisters it. The settings come back as a SelfSettingsResultEvent, and
 * only a successful one sets userSettingsLoaded, which gates both the watermark switch and the
 * notification row. Row taps go through onClick, which opens other screens through the private
 * startActivity helper, clears the picture cache, or asks for confirmation before logging out. A
 * second subscriber records that tags were shown when a SaveRecommenderTagsResultEvent arrives.
 */
package com.lanvivik.android.ui.profile;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.lanvivik.android.App;
import com.lanvivik.android.R;
import com.lanvivik.android.data.SharedPreferenceManager;
import com.lanvivik.android.data.account.UserManager;
import com.lanvivik.android.events.recommenderservice.SaveRecommenderTagsResultEvent;
import com.lanvivik.android.events.userservice.SelfSettingsResultEvent;
import com.lanvivik.android.models.bizz.User;
import com.lanvivik.android.models.bizz.UserSettings;
import com.lanvivik.android.ui.ManagedActivity;
import com.lanvivik.android.ui.support.AboutActivity;
import com.lanvivik.android.ui.support.AssessmentActivity;
import com.lanvivik.android.ui.support.WebViewActivity;
import com.lanvivik.android.ui.tag.SelectTagsActivity;
import com.lanvivik.android.util.AlertDialogUtils;
import com.lanvivik.android.util.FileUtils;
import com.lanvivik.android.util.PictureUtil;
import com.lanvivik.android.util.ToastUtils;
import com.kyleduo.switchbutton.SwitchButton;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.io.File;

public class UserSettingActivity extends ManagedActivity implements View.OnClickListener {
    private String[] unitList = {"K", "M"};
    private String unit;
    /**
     * Kept as a field so getUserSettingResult can set its position once the settings arrive.
     */
    private SwitchButton waterMark;

    /**
     * Stays false until a successful SelfSettingsResultEvent, so userSettings is non-null whenever
     * this is true.
     */
    private boolean userSettingsLoaded;
    private User user;
    private UserManager userManager;
    private UserSettings userSettings;
    private FileUtils fileUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userManager = UserManager.getInstance();
        user = userManager.getCurrentUser();
        // Closes the screen when nobody is signed in.
        if (user == null) {
            finish();
        }
        setContentView(R.layout.profile_user_setting_activity);

        // Must follow setContentView, since initViews looks its views up in that layout.
        initViews();

        // The answer reaches getUserSettingResult as a SelfSettingsResultEvent.
        userManager.getSelfSetting();

        App.getInstance().registerSubscriber(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the bus from delivering events to a destroyed activity.
        App.getInstance().unregisterSubscriber(this);
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        TextView center_title = (TextView) findViewById(R.id.normal_tittle_center_tv);
        center_title.setText(R.string.profile_setting_tittle);
        // Although named backIV, this is the right-hand close icon; onClick finishes the screen
        // when it is tapped.
        ImageView backIV = (ImageView) findViewById(R.id.normal_tittle_right_img);
        backIV.setVisibility(View.VISIBLE);
        backIV.setImageResource(R.mipmap.close_icon_b);
        backIV.setScaleType(ImageView.ScaleType.CENTER);
        backIV.setOnClickListener(this);


        RelativeLayout tags = (RelativeLayout) findViewById(R.id.profile_setting_tags);
        RelativeLayout notify = (RelativeLayout) findViewById(R.id.profile_setting_notification);
        RelativeLayout block = (RelativeLayout) findViewById(R.id.profile_setting_block_list);
        RelativeLayout clearCache = (RelativeLayout) findViewById(R.id.profile_setting_clear_cache);
        RelativeLayout conn = (RelativeLayout) findViewById(R.id.profile_setting_connect_us);
        RelativeLayout agreement = (RelativeLayout) findViewById(R.id.profile_setting_agreement);
        RelativeLayout aboutUs = (RelativeLayout) findViewById(R.id.profile_setting_about_us);
        RelativeLayout logout = (RelativeLayout) findViewById(R.id.profile_setting_logout);
        waterMark = (SwitchButton) findViewById(R.id.profile_setting_watermark);
        // 设置 水印 按钮
        waterMark.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggles made before the settings load are not saved, because userSettings is
                // still null then.
                if (userSettingsLoaded) {
                    userSettings.waterMark = isChecked;
                    // The flag is written on the object that was passed to
                    // userManager.setCurrentSettings, and updateSettings takes no arguments.
                    userManager.updateSettings();
                }

            }
        });

        tags.setOnClickListener(this);
        notify.setOnClickListener(this);
        block.setOnClickListener(this);
        clearCache.setOnClickListener(this);
        conn.setOnClickListener(this);
        agreement.setOnClickListener(this);
        aboutUs.setOnClickListener(this);
        logout.setOnClickListener(this);
    }

    /**
     * Invalidates Picasso's cached entry for the storage directory and for each file directly
     * inside it, then deletes those files. listFiles returns null when the path is not a readable
     * directory, and then nothing is deleted. Delete results are not checked, so the toast appears
     * either way.
     */
    private void clearCache() {
        File storageFile = PictureUtil.getStorageFile();
        Picasso.with(this).invalidate(storageFile);
        File[] files = storageFile.listFiles();
        if (files != null) {
            for (File file : files) {
                Picasso.with(this).invalidate(file);
                file.delete();
            }
        }
        ToastUtils.showNormalToast(this, "缓存清理完毕");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.normal_tittle_right_img:
                finish();
                break;
            case R.id.profile_setting_tags:
                Intent intent = new Intent(this, SelectTagsActivity.class);
                startActivity(intent);
                break;
            case R.id.profile_setting_notification:
                // UserSettingsPushActivity reads getCurrentSettings().pushSettings in onCreate, so
                // until the settings load, this tap does nothing.
                if (userSettingsLoaded) {
                    startActivity(UserSettingsPushActivity.class, null, false);
                }
                break;
            case R.id.profile_setting_block_list:
                startActivity(BlocksActivity.class, null, false);
                break;
            case R.id.profile_setting_clear_cache:
                clearCache();
                break;
            case R.id.profile_setting_connect_us:
                startActivity(AssessmentActivity.class, null, false);
                break;
            case R.id.profile_setting_agreement:
                Bundle bundle = new Bundle();
                // WebViewActivity receives the page to show as the web_tag extra.
                bundle.putString("web_tag", "user_agreement");
                startActivity(WebViewActivity.class, bundle, false);
                break;
            case R.id.profile_setting_about_us:
                startActivity(AboutActivity.class, null, false);
                break;
            case R.id.profile_setting_logout:
                // The first listener only dismisses the dialog. The second records a Logout
                // analytics event, removes the stored current user from shared preferences, and
                // then calls navToEntrance.
                AlertDialogUtils.setNormalDoalog(UserSettingActivity.this, R.string.log_out, R.string.positive_button_normal,
                        R.string.negative_button_normal,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AVAnalytics.onEvent(UserSettingActivity.this, "Logout");
                                dialog.dismiss();
                                SharedPreferenceManager.clearCurrentUserFromSharedPreference(UserSettingActivity.this);
                                navToEntrance();
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * Wraps Activity.startActivity with optional extras; ifFinish also closes this screen after
     * launching. Every call shown here passes false.
     */
    private void startActivity(Class activity, Bundle bundle, boolean ifFinish) {
        Intent intent = new Intent(this, activity);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (ifFinish) {
            startActivity(intent);
            finish();
        } else {
            startActivity(intent);
        }
    }


    @Subscribe
    public void getUserSettingResult(SelfSettingsResultEvent event) {
        // A failed result leaves userSettingsLoaded false, so the watermark switch and the
        // notification row stay inactive.
        if (!event.isFail()) {
            userSettingsLoaded = true;
            userSettings = event.getResult();
            // Hands the loaded settings to UserManager, which is where UserSettingsPushActivity
            // later reads them.
            userManager.setCurrentSettings(userSettings);
            // The flag is already true here, so the watermark listener accepts changes from this
            // point on.
            waterMark.setCheckedImmediately(userSettings.waterMark);
        }
    }

    @Subscribe
    public void tagsSaved(SaveRecommenderTagsResultEvent event) {
        // Reads the user again from UserManager, hiding the field of the same name.
        final User user = UserManager.getInstance().getCurrentUser();
        SharedPreferenceManager.setHaveShownTags(this, user, true);
    }
}
