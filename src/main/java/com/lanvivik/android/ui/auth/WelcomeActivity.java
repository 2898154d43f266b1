/*
 * Shows a welcome screen for three seconds, then moves to the tab container, after checking the
 * stored user and registering the device for push notifications with TabContainer as the callback
 * target. A first back press shows a toast, and a second one exits the process.
 */
package com.lanvivik.android.ui.auth;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.PushService;
import com.avos.avoscloud.SaveCallback;
import com.lanvivik.android.R;
import com.lanvivik.android.data.SharedPreferenceManager;
import com.lanvivik.android.ui.ManagedActivity;
import com.lanvivik.android.ui.tab.TabContainer;
import com.lanvivik.android.util.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends ManagedActivity {
		
	private boolean				exist				= false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_activity);
		
		SharedPreferenceManager.checkUserExists(this);
		registerPushService();
		delayOnWelcomePage();
	}
	
	private void registerPushService() {
		// 注册avos 消息推送 设置消息回调
		PushService.setDefaultPushCallback(this, TabContainer.class);
		// 保存设备id 标识推送设备
		AVInstallation.getCurrentInstallation().saveInBackground(new SaveCallback() {
			@Override
			public void done(AVException e) {
				// Runs whether or not the first save failed, saving the installation once more in
				// the background with no callback.
				AVInstallation.getCurrentInstallation().saveInBackground();
			}
		});
	}
	
	private void delayOnWelcomePage() {
		Timer t = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				navToTabContainer();
			}
		};
		// After 3000 ms the task runs on the Timer's own thread, not the UI thread.
		t.schedule(task, 3000);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// exist is never reset, so any later second back press exits, however long after the
			// first.
			if (exist) {
				System.exit(0);
			} else {
				exist = true;
				ToastUtils.showNormalToast(this, R.string.double_click_to_exist);
			}
		}
		return false;
	}
}
