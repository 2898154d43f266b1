/*
 * Lets the user switch push-notification types on and off. onCreate takes pushSettings from
 * UserManager's current settings, which must already be loaded, and initViews sets each switch
 * from those values before attaching the listener. Each toggle writes the matching field on
 * pushSettings, then calls userManager.updateSettings. The push_all switch sets every flag through
 * setAllChecked and then moves the five individual switches to match.
 */
package com.lanvivik.android.ui.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.lanvivik.android.R;
import com.lanvivik.android.data.account.UserManager;
import com.lanvivik.android.models.bizz.UserSettingsPush;
import com.lanvivik.android.ui.ManagedActivity;
import com.kyleduo.switchbutton.SwitchButton;

public class UserSettingsPushActivity extends ManagedActivity implements CompoundButton.OnCheckedChangeListener {
    private UserManager userManager;
    private UserSettingsPush pushSettings;
    private SwitchButton pushAll;
    private SwitchButton pushThumb;
    private SwitchButton pushComment;
    private SwitchButton pushMention;
    private SwitchButton pushMessage;
    private SwitchButton pushFollow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userManager = UserManager.getInstance();
        // getCurrentSettings() must not be null here; UserSettingActivity opens this screen only
        // after its settings have loaded.
        pushSettings = userManager.getCurrentSettings().pushSettings;
        setContentView(R.layout.profile_user_settings_push);

        initViews();
    }

    private void initViews() {
        ImageView backIV = (ImageView) findViewById(R.id.normal_tittle_left_img);
        backIV.setVisibility(View.VISIBLE);
        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        pushAll = (SwitchButton) findViewById(R.id.push_all);
        pushThumb = (SwitchButton) findViewById(R.id.push_thumb);
        pushComment = (SwitchButton) findViewById(R.id.push_comment);
        pushMention = (SwitchButton) findViewById(R.id.push_mention);
        pushMessage = (SwitchButton) findViewById(R.id.push_message);
        pushFollow = (SwitchButton) findViewById(R.id.push_follow);

        // Positions are set before the listeners are attached below, so setting up the screen does
        // not save anything.
        pushAll.setCheckedImmediately(isAllChecked());
        pushThumb.setCheckedImmediately(pushSettings.thumb);
        pushComment.setCheckedImmediately(pushSettings.comment);
        pushMention.setCheckedImmediately(pushSettings.mention);
        pushMessage.setCheckedImmediately(pushSettings.message);
        pushFollow.setCheckedImmediately(pushSettings.follow);

        pushAll.setOnCheckedChangeListener(this);
        pushThumb.setOnCheckedChangeListener(this);
        pushComment.setOnCheckedChangeListener(this);
        pushMention.setOnCheckedChangeListener(this);
        pushMessage.setOnCheckedChangeListener(this);
        pushFollow.setOnCheckedChangeListener(this);
    }

    /**
     * Delegates to pushSettings, so the all switch starts on only when pushSettings reports every
     * type as on.
     */
    private boolean isAllChecked() {
        return pushSettings.isAllChecked();
    }

    /**
     * Runs after pushSettings.setAllChecked, so the switch positions follow a model that is
     * already updated.
     */
    private void setAllButtons(boolean isChecked) {
        pushThumb.setChecked(isChecked);
        pushComment.setChecked(isChecked);
        pushMention.setChecked(isChecked);
        pushMessage.setChecked(isChecked);
        pushFollow.setChecked(isChecked);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Any other id leaves pushSettings unchanged but still reaches updateSettings below.
        switch (buttonView.getId()) {
            case R.id.push_all:
                pushSettings.setAllChecked(isChecked);
                setAllButtons(isChecked);
                break;
            case R.id.push_thumb:
                pushSettings.thumb = isChecked;
                break;
            case R.id.push_comment:
                pushSettings.comment = isChecked;
                break;
            case R.id.push_mention:
                pushSettings.mention = isChecked;
                break;
            case R.id.push_message:
                pushSettings.message = isChecked;
                break;
            case R.id.push_follow:
                pushSettings.follow = isChecked;
                break;
        }

        // Saves after every toggle, including the all switch.
        userManager.updateSettings();
    }
}
