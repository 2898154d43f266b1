/*
 * Completes a Weibo or WeChat sign-in from the authorization values passed in the launching
 * intent. checkAuthResult reads THIRD_TAG to pick the provider, builds that provider's ID object
 * and hands it to ThirdLoginUserManager. The reply comes back as a bus event. A reply without a
 * provider profile is an existing account: its user and token are stored and persisted before
 * going to the main tabs. A reply with one is a new account: the profile is converted to a User
 * and passed to the first registration step.
 */
package com.lanvivik.android.ui.auth.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.lanvivik.android.App;
import com.lanvivik.android.R;
import com.lanvivik.android.data.SharedPreferenceManager;
import com.lanvivik.android.data.account.ThirdLoginUserManager;
import com.lanvivik.android.data.account.UserManager;
import com.lanvivik.android.events.accountservice.WechatLoginResultEvent;
import com.lanvivik.android.events.accountservice.WeiboLoginResultEvent;
import com.lanvivik.android.models.WechatID;
import com.lanvivik.android.models.WeiboID;
import com.lanvivik.android.models.bizz.User;
import com.lanvivik.android.models.bizz.WechatUser;
import com.lanvivik.android.models.bizz.WeiboUser;
import com.lanvivik.android.models.settings.UserGender;
import com.lanvivik.android.services.httpbody.RspWechatLogin;
import com.lanvivik.android.services.httpbody.RspWeiboLogin;
import com.lanvivik.android.ui.ManagedActivity;
import com.lanvivik.android.ui.auth.register.RegisterStep1Activity;
import com.squareup.otto.Subscribe;

public class LoginCallbackActivity extends ManagedActivity {

	private ThirdLoginUserManager manager;

	/**
	 * Intent extra keys. THIRD_TAG carries SINA_REGIST or WECHAT_REGIST, AUTH_CODE carries the
	 * token or code, and AUTH_ID carries the Weibo uid.
	 */
	public final static String AUTH_CODE = "code";
	public final static String AUTH_ID = "userId";
	public final static String THIRD_TAG = "third_tag";
	public final static int SINA_REGIST = 11;
	public final static int WECHAT_REGIST = 12;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.third_register_activity);
		manager = ThirdLoginUserManager.getInstance();
		checkAuthResult();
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

	private void checkAuthResult() {
		Intent intent = getIntent();
		// Gives -1 when the extra is absent. Then finish is called, and since -1 matches no case,
		// no request is sent. Any other unknown value also sends nothing.
		int tag = intent.getIntExtra(THIRD_TAG, -1);
		if (tag == -1) {
			finish();
		}
		switch (tag) {
		case SINA_REGIST:
			getSinaUser(intent);
			break;
		case WECHAT_REGIST:
			getWechatUser(intent);
			break;
		}
	}

	private void getSinaUser(Intent intent) {
		// 取出授权信息
		WeiboID weiboID = new WeiboID();
		// For Weibo, AUTH_CODE holds the access token and AUTH_ID the user id.
		weiboID.accessToken = intent.getStringExtra(AUTH_CODE);
		weiboID.weiboID = intent.getStringExtra(AUTH_ID);
		manager.sinaRegister(weiboID);

	}

	private void getWechatUser(Intent intent) {
		WechatID wechatID = new WechatID();
		// WeChat needs only the code; AUTH_ID is not read.
		wechatID.authCode = intent.getStringExtra(AUTH_CODE);
		manager.wechatRegister(wechatID);
	}

	// 返回一个新的用户，需要继续注册
	private void newSinaUser(RspWeiboLogin rspWeiboLogin) {
		User user = toUser(rspWeiboLogin.weiboUser);
		// The converted user is parked in ThirdLoginUserManager for the registration step, and
		// finish drops this activity from the back stack.
		ThirdLoginUserManager.getInstance().setUser(user);
		// 第三方登录成功，跳转到填写注册信息
		Bundle bundle = new Bundle();
		bundle.putString(RegisterStep1Activity.COME_FROM,
				RegisterStep1Activity.COME_FROM_WEIBO);
		startActivity(RegisterStep1Activity.class, bundle);
		finish();
	}

	// 返回老用户，直接登录进去
	private void oldSinaUser(RspWeiboLogin rspWeiboLogin) {
		// User and token are set before they are written to shared preferences.
		UserManager.getInstance().setCurrentUser(rspWeiboLogin.user);
		UserManager.getInstance().setToken(rspWeiboLogin.token);
		SharedPreferenceManager
				.saveCurrentUserToSharedPreference(LoginCallbackActivity.this);
		navToTabContainer();
	}

	// 返回一个新的用户，需要继续注册
	private void newWechatUser(RspWechatLogin rspWechatLogin) {

		User user = toUser(rspWechatLogin.wechatUser);

		ThirdLoginUserManager.getInstance().setUser(user);
		// 第三方登录成功，跳转到填写注册信息
		Bundle bundle = new Bundle();
		bundle.putString(RegisterStep1Activity.COME_FROM,
				RegisterStep1Activity.COME_FROM_WECHAT);
		startActivity(RegisterStep1Activity.class, bundle);
		finish();
	}

	// 返回老用户，直接登录进去
	private void oldWechatUser(RspWechatLogin rspWechatLogin) {
		UserManager.getInstance().setCurrentUser(rspWechatLogin.user);
		UserManager.getInstance().setToken(rspWechatLogin.token);
		SharedPreferenceManager
				.saveCurrentUserToSharedPreference(LoginCallbackActivity.this);
		navToTabContainer();
	}

	private User toUser(WeiboUser weiboUser) {

		User user = new User();
		// idstr is copied unconditionally. The other fields are copied only when non-null, so
		// otherwise the User keeps its defaults.
		user.weibo = weiboUser.idstr;

		if (weiboUser.avatarLarge != null) {
			user.avatarURL = weiboUser.avatarLarge;
		}

		if (weiboUser.description != null) {
			user.aboutMe = weiboUser.description;
		}

		// "f", "m" and "n" map to female, male and unknown. Any other code, such as "x", leaves
		// gender at its User default.
		if (weiboUser.gender != null) {
			if ("f".equals(weiboUser.gender)) {
				user.gender = UserGender.female;
			} else if ("m".equals(weiboUser.gender)) {
				user.gender = UserGender.male;
			} else if ("n".equals(weiboUser.gender)) {
				user.gender = UserGender.unknown;
			}
		}

		if (weiboUser.screen_name != null) {
			user.name = weiboUser.screen_name;
		}
		return user;

	}

	private User toUser(WechatUser wechatUser) {

		User user = new User();
		// unionid becomes the user's wechat id. Avatar and nickname are copied only when present.
		user.wechat = wechatUser.unionid;

		if (wechatUser.headimgurl != null) {
			user.avatarURL = wechatUser.headimgurl;
		}

		if (wechatUser.nickname != null) {
			user.name = wechatUser.nickname;
		}

		return user;

	}

	@Subscribe
	public void weiboRegisterResult(WeiboLoginResultEvent event) {

		if (event.isFail()) {
			// Whatever the error code, the handler shows login_fail and finishes.
			String code = event.getEr().code;
			if ("400".equals(code)) {

			}
			showToast(R.string.login_fail);
			finish();
		} else {
			// A null weiboUser marks an existing account; a non-null one carries the profile
			// needed for registration.
			RspWeiboLogin resp = event.getResult();
			// 老用户直接登录
			if (resp.weiboUser == null) {
				oldSinaUser(resp);
			} else {
				// 新用户，继续注册
				newSinaUser(resp);
			}
		}
	}

	@Subscribe
	public void wechatRegisterResult(WechatLoginResultEvent event) {

		if (event.isFail()) {
			// Mirrors the Weibo handler, using wechatUser as the new-or-existing marker.
			String code = event.getEr().code;
			if ("400".equals(code)) {

			}
			showToast(R.string.login_fail);
			finish();
		} else {
			RspWechatLogin resp = event.getResult();
			// 老用户直接登录
			if (resp.wechatUser == null) {
				oldWechatUser(resp);
			} else {
				// 新用户，继续注册
				newWechatUser(resp);
			}
		}
	}
}
