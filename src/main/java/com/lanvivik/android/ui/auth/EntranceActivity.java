/*
 * Offers the entry points for login and registration: WeChat, Sina Weibo, in-app account login and
 * registration, plus a close button. Each click logs an analytics event, then either starts
 * another activity or, for WeChat, sends an authorization request through the IWXAPI taken from
 * App. The activity subscribes to the app event bus from onCreate until onDestroy, so third-party
 * auth results arriving as bus events become a LoginCallbackActivity launch carrying the returned
 * code. Closing or pressing back opens the tab container when this is the task's root activity,
 * and otherwise just finishes.
 */
package com.lanvivik.android.ui.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.lanvivik.android.App;
import com.lanvivik.android.R;
import com.lanvivik.android.events.WXAuthCallbackSuccEvent;
import com.lanvivik.android.events.WeiboAuthSuccResult;
import com.lanvivik.android.ui.ManagedActivity;
import com.lanvivik.android.ui.auth.login.LoginBigActivity;
import com.lanvivik.android.ui.auth.login.LoginCallbackActivity;
import com.lanvivik.android.ui.auth.login.LoginSinaActivity;
import com.lanvivik.android.ui.auth.login.WeiboAuthFailResult;
import com.lanvivik.android.ui.auth.register.RegisterStep1Activity;
import com.lanvivik.android.widget.button.CommonLoginButton;
import com.squareup.otto.Subscribe;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;

public class EntranceActivity extends ManagedActivity implements OnClickListener {

	public static final int AUTH_CANCEL = 45;
	public static final int AUTH_REFUSE = 46;
	public static final int AUTH_Exception = 44;
	public static final int AUTH_SUCC = 88;
	
	private ImageView closeIV;
	private CommonLoginButton wechatLogin;
	private CommonLoginButton sinaLogin;
	private TextView bigLogin;
	private CommonLoginButton bigRegister;
	/**
	 * Obtained from App in onCreate and used only to send the WeChat auth request.
	 */
	private IWXAPI					api;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entrance_activity);
		
		setUpViews();
		api = App.getInstance().getIwxapi();
		// Registered after the views are set up and unregistered in onDestroy, so the subscriber
		// methods below run even while the activity is paused.
		App.getInstance().registerSubscriber(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		AVAnalytics.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AVAnalytics.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		App.getInstance().unregisterSubscriber(this);
	}
	
	private void setUpViews() {
		closeIV = (ImageView) findViewById(R.id.close_iv);
		closeIV.setOnClickListener(this);
		wechatLogin = (CommonLoginButton) findViewById(R.id.wechat_login);
		wechatLogin.setStyle(R.drawable.selector_login_wechat_btn, R.mipmap.login_wechat_icon, R.string.wechat_login, R.color.White);
		wechatLogin.setOnClickListener(this);
		sinaLogin = (CommonLoginButton) findViewById(R.id.sina_login);
		sinaLogin.setStyle(R.drawable.selector_login_sina_btn, R.mipmap.login_sina_icon, R.string.sina_login, R.color.White);
		sinaLogin.setOnClickListener(this);
		bigLogin = (TextView) findViewById(R.id.big_login);
		bigLogin.setOnClickListener(this);
		bigRegister = (CommonLoginButton) findViewById(R.id.big_register);
		bigRegister.setStyle(R.drawable.selector_login_big_btn, R.mipmap.login_reg_icon, R.string.login_no_account_register, R.color.TabSelect);
		bigRegister.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.close_iv:
			AVAnalytics.onEvent(this, "login\\register_cancel");
			// When this is the task's root, finishing would leave the app, so the tab container is
			// opened instead.
			if (isTaskRoot()) {
				navToTabContainer();
			} else {
				finish();
			}
			break;
		case R.id.wechat_login:
			AVAnalytics.onEvent(this, "LoginWechat");
			SendAuth.Req req=new SendAuth.Req();
			req.scope="snsapi_userinfo";
			req.state="none";
			// Only the request is sent here; a successful reply is expected as a
			// WXAuthCallbackSuccEvent, which wxLoginSucc handles.
			api.sendReq(req);
			break;
			
		case R.id.sina_login:
			AVAnalytics.onEvent(this, "LoginSina");
			startActivity(LoginSinaActivity.class, null);
			break;
			
		case R.id.big_register:
			AVAnalytics.onEvent(this, "big_register");
			Bundle data = new Bundle();
			// Tells the registration flow that it was entered from this screen.
			data.putString(RegisterStep1Activity.COME_FROM, RegisterStep1Activity.COME_FROM_BIG);
			startActivity(RegisterStep1Activity.class, data);
			break;
		case R.id.big_login:
			AVAnalytics.onEvent(this, "LoginBig");
			startActivity(LoginBigActivity.class, null);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Logged for every key press, not only back.
		AVAnalytics.onEvent(this, "login\\register_cancel");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isTaskRoot()) {
				navToTabContainer();
			} else {
				finish();
			}
		}
		// Returns false even after handling back, so the key is reported as not consumed.
		return false;
	}

	@Subscribe
	public void wxLoginSucc(WXAuthCallbackSuccEvent event) {
		Intent it = new Intent(EntranceActivity.this, LoginCallbackActivity.class);
		it.putExtra("third_tag", LoginCallbackActivity.WECHAT_REGIST);
		it.putExtra("code",event.code);
		// Unlike the Weibo path, this activity stays open after starting the callback screen.
		startActivity(it);
	}
	
	@Subscribe
	public void weiboLoginFail(WeiboAuthFailResult event) {
		showToast(event.msg);
	}
	
	@Subscribe
	public void weiboLoginSucc(WeiboAuthSuccResult event) {
		Intent intent = new Intent(this, LoginCallbackActivity.class);
		intent.putExtra("third_tag", LoginCallbackActivity.SINA_REGIST);
		intent.putExtra("code", event.code);
		intent.putExtra("userId", event.userID);
		startActivity(intent);
		// Finishing removes this entrance screen, so back from the callback screen does not return
		// here.
		finish();
	}
}
