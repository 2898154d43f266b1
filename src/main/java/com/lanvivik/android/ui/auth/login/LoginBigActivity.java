/*
 * Signs a user in with a user name and password, then loads their profile before entering the main
 * tabs. Text watchers hold the name field to input that passes the login-name check, and the title
 * bar's right text runs validation. Valid credentials go to the account manager, and results come
 * back as bus events. A login success stores the token and asks for the self profile, whose
 * success saves the user and navigates on. Subscribers are registered in onResume and unregistered
 * in onPause, so results are handled only while this activity is in the foreground.
 */
package com.lanvivik.android.ui.auth.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.lanvivik.android.App;
import com.lanvivik.android.R;
import com.lanvivik.android.data.SharedPreferenceManager;
import com.lanvivik.android.data.account.AccountManager;
import com.lanvivik.android.data.account.UserManager;
import com.lanvivik.android.events.accountservice.LoginResultEvent;
import com.lanvivik.android.events.userservice.SelfProfileResultEvent;
import com.lanvivik.android.services.httpbody.RspLogin;
import com.lanvivik.android.ui.ManagedActivity;
import com.lanvivik.android.ui.support.WebViewActivity;
import com.lanvivik.android.util.CodedFormat;
import com.lanvivik.android.util.LoginUtils;
import com.lanvivik.android.util.RegexUtils;
import com.squareup.otto.Subscribe;

public class LoginBigActivity extends ManagedActivity implements
		View.OnClickListener {

	/**
	 * Sentinels returned by validateForm and compared with equals in onClick; only their
	 * distinctness matters.
	 */
	private String failNameShort = "nameShort";
	private String failNameNull = "nameNull";
	private String failPassNull = "passNull";
	private String failPassShort = "passShort";
	private String userSetOk = "userSetOk";

	private EditText username_et;
	private EditText password_et;
	private String userName;
	private String userPass;

	private LoginUtils loginUtils;
	private AccountManager accountManager;

	/**
	 * Starts false and every watcher callback sets it false again; onClick validates only while it
	 * is false.
	 */
	private boolean shouldModify = false;
	private UserManager userManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, or the platform
		// throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		accountManager = AccountManager.getInstance();
		userManager = UserManager.getInstance();
		setContentView(R.layout.login_common_activity);
		// Must run before initListeners, which attaches watchers to the EditText fields found
		// here.
		setUpViews();
		initListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		App.getInstance().registerSubscriber(this);

		AVAnalytics.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		App.getInstance().unregisterSubscriber(this);

		AVAnalytics.onPause(this);
	}

	private void setUpViews() {
		RelativeLayout tittleBg = (RelativeLayout) findViewById(R.id.normal_tittle_background);
		tittleBg.setBackgroundColor(getResources().getColor(R.color.White));
		ImageView bacImage = (ImageView) findViewById(R.id.normal_tittle_left_img);
		bacImage.setVisibility(View.VISIBLE);
		TextView tittleText = (TextView) findViewById(R.id.normal_tittle_center_tv);
		tittleText.setText(R.string.login_activity_tittle);
		// The title bar's right text view serves as the login button.
		TextView login = (TextView) findViewById(R.id.normal_tittle_right_tv);
		login.setVisibility(View.VISIBLE);
		login.setText(R.string.login_sure_tv);

		TextView forgetpassword = (TextView) findViewById(R.id.login_forget_pass);

		username_et = (EditText) findViewById(R.id.reg_login_name);
		password_et = (EditText) findViewById(R.id.reg_login_pass);

		forgetpassword.setOnClickListener(this);
		login.setOnClickListener(this);
		bacImage.setOnClickListener(this);
	}

	private void initListeners() {
		username_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				String inputs = username_et.getText().toString();

				// Input that passes the check becomes the new last-accepted name.
				if (RegexUtils.CheckLoginUserName(inputs)) {
					shouldModify = false;
					userName = inputs;
				}

				// Revert to the last accepted user name
				if (!inputs.equals(userName)) {
					shouldModify = false;
					// setText fires onTextChanged again, but the restored text equals userName, so
					// the nested call does not revert a second time. Example: with "ab" accepted,
					// typing "ab!" that fails the check restores "ab".
					username_et.setText(userName);
					// Puts the cursor after the restored text, at position 2 for "ab".
					username_et.setSelection(userName.length());
				}

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		password_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Password edits are not filtered; they only clear the flag.
				shouldModify = false;
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.normal_tittle_left_img:
			this.finish();
			break;
		case R.id.login_forget_pass:
			Intent i = new Intent(this, WebViewActivity.class);
			i.putExtra("web_tag", "find_password");
			startActivity(i);
			break;
		case R.id.normal_tittle_right_tv:
			hideKeyboard();
			if (!shouldModify) {
				// validateForm returns exactly one sentinel, so at most one branch below runs.
				String errMsg = validateForm();
				if (userSetOk.equals(errMsg)) {
					tryBigLogin();
				}
				if (failNameNull.equals(errMsg)) {
					showToast(R.string.login_edit_account);
				}
				if (failNameShort.equals(errMsg)) {
					showToast(R.string.login_account_short);
				}

				if (failPassNull.equals(errMsg)) {
					showToast(R.string.login_edit_pwd);
				}
				if (failPassShort.equals(errMsg)) {
					showToast(R.string.login_pwd_short);
				}
			}

			break;
		}
	}

	// 表单验证
	private String validateForm() {

		// The name is checked first and the first failure returns, so the password is not examined
		// while the name is invalid. Minimums are 2 characters for the name and 6 for the
		// password: "a" gives nameShort, and "abc" with "12345" gives passShort. Only a full pass
		// stores both userName and userPass.
		if (username_et.getText() == null) {
			return failNameNull;
		} else if (username_et.getText().toString().length() < 2) {
			return failNameShort;
		} else {
			userName = username_et.getText().toString();
		}

		if (password_et.getText() == null) {
			return failPassNull;
		} else if (password_et.getText().toString().length() < 6) {
			return failPassShort;
		} else {
			userPass = password_et.getText().toString();
		}

		return userSetOk;
	}

	private void tryBigLogin() {

		// Names containing Chinese characters go through CodedFormat.UTF_8Encode before sending;
		// other names are sent as entered.
		if (RegexUtils.IfChineseInclude(userName)) {
			userName = CodedFormat.UTF_8Encode(userName);
		}

		// Both event handlers call exitWaitProgress on this instance, so they rely on tryBigLogin
		// having created it.
		loginUtils = new LoginUtils();
		loginUtils.showWaitProgress(this);
		// 开始登录操作
		accountManager.login(userName, userPass);
	}

	@Subscribe
	public void userLogin(LoginResultEvent event) {

		// The progress dialog is dismissed before the result is checked, on success and on failure
		// alike.
		loginUtils.exitWaitProgress();

		if (event.isFail()) {
			showToast(R.string.user_name_pwd_error);
		} else {
			// The result is cast to RspLogin. Its token is stored before the profile request is
			// made.
			UserManager.getInstance().setToken(
					((RspLogin) event.getResult()).token);
			userManager.getSelfProfile();
		}
	}

	@Subscribe
	public void selfProfileLoaded(SelfProfileResultEvent event) {
		// Dismisses the wait progress again on the same LoginUtils instance once the profile
		// result arrives.
		loginUtils.exitWaitProgress();
		if (event.isFail()) {
			showToast(R.string.login_fail);
		} else {
			UserManager.getInstance().setCurrentUser(event.getResult());
			// Persists only after the current user has been set, then leaves for the tab
			// container.
			SharedPreferenceManager
					.saveCurrentUserToSharedPreference(LoginBigActivity.this);
			navToTabContainer();
		}
	}

}
