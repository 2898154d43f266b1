/*
 * Runs the first sign-up screen. It collects an avatar, username, mobile number and password,
 * checks the username and mobile with the account service, confirms the mobile with an SMS code
 * entered in a dialog, then signs up and opens step 2. Requests go out through AccountManager, and
 * their results come back as Otto events to the @Subscribe methods while the activity is
 * registered between onStart and onStop. Boolean fields record which inputs have passed their
 * checks, and editing the username, mobile or password field clears its flag. When started for a
 * third-party login, the stored third-party user prefills the avatar and name, the password
 * section is hidden and counted as valid, and its wechat and weibo ids go into the signup request.
 */
package com.lanvivik.android.ui.auth.register;

import android.app.AlertDialog;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvivik.android.App;
import com.lanvivik.android.R;
import com.lanvivik.android.data.account.AccountManager;
import com.lanvivik.android.data.account.ThirdLoginUserManager;
import com.lanvivik.android.events.CurrentUserLoadedEvent;
import com.lanvivik.android.events.TokenChangedEvent;
import com.lanvivik.android.events.accountservice.CheckMobileCodeResultEvent;
import com.lanvivik.android.events.accountservice.CheckMobileResultEvent;
import com.lanvivik.android.events.accountservice.CheckUsernameResultEvent;
import com.lanvivik.android.events.accountservice.SendMobileCodeResultEvent;
import com.lanvivik.android.events.accountservice.SignupResultEvent;
import com.lanvivik.android.models.LoginID;
import com.lanvivik.android.models.MobileCode;
import com.lanvivik.android.models.bizz.User;
import com.lanvivik.android.services.httpbody.ReqSignup;
import com.lanvivik.android.services.httpbody.RspSignup;
import com.lanvivik.android.ui.ManagedActivity;
import com.lanvivik.android.ui.support.WebViewActivity;
import com.lanvivik.android.util.CountDownButton;
import com.lanvivik.android.util.FileUtils;
import com.lanvivik.android.util.JudgeUtils;
import com.lanvivik.android.util.LoginUtils;
import com.lanvivik.android.util.PicassoUtils;
import com.lanvivik.android.util.RegexUtils;
import com.lanvivik.android.widget.OnTextChangedListener;
import com.soundcloud.android.crop.Crop;
import com.squareup.otto.Subscribe;

import java.io.File;

/**
 * Serves as the click listener for the title bar, the avatar views, the policy link and the
 * buttons of the code dialog, all dispatched by view id in onClick.
 */
public class RegisterStep1Activity extends ManagedActivity implements View.OnClickListener {
    /**
     * Key of the intent extra read in onCreate. Only COME_FROM_BIG is tested; any other value is
     * treated as a third-party sign-up.
     */
    public static String COME_FROM = "COME_FROM";
    public static String COME_FROM_WEIBO = "COME_FROM_WEIBO";
    public static String COME_FROM_WECHAT = "COME_FROM_WECHAT";
    public static String COME_FROM_BIG = "COME_FROM_BIG";
    /**
     * Request code for the camera capture. It shares one switch in onActivityResult with
     * Crop.REQUEST_PICK and Crop.REQUEST_CROP, so it must differ from both.
     */
    private static final int TAKE_BIG_PICTURE = 41;
    private TextView coveredTV;
    private ImageView circleImage;
    /**
     * picURI_Temp is the file the camera is asked to write. picURI holds the cropped image and is
     * handed to step 2.
     */
    private Uri picURI_Temp, picURI;
    private EditText usernameET, mobileET, passwordET, mobileCodeET;
    private LinearLayout passwordContainerLL;
    private TextView passwordSplitTV;
    private AccountManager accountManager;
    private User user;
    private LoginUtils utils;
    private Dialog dialog;
    private CountDownButton countDownButton;
    private String comeFrom;
    /**
     * nextButtonPressed lets allSetOk request the code once pending checks come back.
     * dialogShowedUp stops a resend from building a second dialog.
     */
    private boolean
            usernameAvailable = false,
            mobileAvailable = false,
            avatarIsSet = false,
            passwordAvailable = false,
            nextButtonPressed = false,
            dialogShowedUp,
            mobileCodeResqued = false,
            isThirdRegister;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_step_1_activity);
        accountManager = AccountManager.getInstance();
        Bundle bundle = this.getIntent().getExtras();
        // The extras bundle is read without a null check, so callers must supply COME_FROM.
        comeFrom = bundle.getString(COME_FROM);
        initViews();
        initListeners();
        // Runs after initViews because it writes the third-party avatar and name into the views.
        initUser();
        // Third-party accounts send no password, so the password rows are hidden. INVISIBLE keeps
        // their layout space, and the flag is set so validatePassword passes.
        if (isThirdRegister) {
            passwordAvailable = true;
            passwordSplitTV.setVisibility(View.INVISIBLE);
            passwordContainerLL.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Events posted while the activity is stopped are not delivered to it, because onStop
        // unregisters it.
        App.getInstance().registerSubscriber(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        App.getInstance().unregisterSubscriber(this);
    }

    private void initViews() {
        TextView titleTV = (TextView) findViewById(R.id.normal_tittle_center_tv);
        RelativeLayout titleBackgroundRL = (RelativeLayout) findViewById(R.id.normal_tittle_background);
        titleBackgroundRL.setBackgroundColor(getResources().getColor(R.color.White));
        titleTV.setText(R.string.login_no_account_register);
        ImageView backIV = (ImageView) findViewById(R.id.normal_tittle_left_img);
        TextView nextTV = (TextView) findViewById(R.id.normal_tittle_right_tv);
        TextView userPolicyTV = (TextView) findViewById(R.id.reg_policy);
        backIV.setVisibility(View.VISIBLE);
        nextTV.setVisibility(View.VISIBLE);
        nextTV.setText(R.string.register_activity_next);
        backIV.setOnClickListener(this);
        nextTV.setOnClickListener(this);
        userPolicyTV.setOnClickListener(this);
        coveredTV = (TextView) findViewById(R.id.reg_photo_covered_tv);
        circleImage = (ImageView) findViewById(R.id.reg_photo);
        usernameET = (EditText) findViewById(R.id.reg_username);
        mobileET = (EditText) findViewById(R.id.reg_contact_information);
        passwordET = (EditText) findViewById(R.id.reg_password);
        passwordContainerLL = (LinearLayout) findViewById(R.id.password_container_ll);
        passwordSplitTV = (TextView) findViewById(R.id.password_split_tv);
        circleImage.setOnClickListener(this);
        coveredTV.setOnClickListener(this);
    }

    private void initListeners() {
        // Any edit clears the matching flag. A result from an earlier check can then never
        // validate new text, and the field must be checked again when it loses focus.
        usernameET.addTextChangedListener(new OnTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                usernameAvailable = false;
            }
        });

        mobileET.addTextChangedListener(new OnTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mobileAvailable = false;
            }
        });

        passwordET.addTextChangedListener(new OnTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                passwordAvailable = false;
            }
        });

        // Gaining focus resets the text to black. Losing focus with text present starts the check,
        // whose result arrives later as an event.
        usernameET.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    markTextValidity(usernameET, true);
                } else if (!JudgeUtils.isEmpty(usernameET)) {
                    checkUsernameAvailable();
                }
            }
        });

        mobileET.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    markTextValidity(mobileET, true);
                } else if (!JudgeUtils.isEmpty(mobileET)) {
                    checkMobileAvailable();
                }
            }
        });

        passwordET.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    markTextValidity(passwordET, true);
                } else if (!JudgeUtils.isEmpty(passwordET)) {
                    checkPasswordAvailable();
                }
            }
        });
    }

    private void initUser() {
        if (comeFrom.equals(COME_FROM_BIG)) {
            user = null;
            // A third-party sign-up left unfinished must not lend its user to step 2.
            ThirdLoginUserManager.getInstance().setUser(null);
            isThirdRegister = false;
        } else {
            user = ThirdLoginUserManager.getInstance().getUser();
            // A third-party avatar counts as set, but picURI stays null, so step 2 receives an
            // empty url.
            if (user.avatarURL != null) {
                coveredTV.setVisibility(View.GONE);
                avatarIsSet = true;
                PicassoUtils.LoadAvatar(RegisterStep1Activity.this, user.avatarURL, circleImage);
            }

            if (user.name != null) {
                // setText fires the text watcher and clears usernameAvailable before the check
                // below is sent. The flag is then set only by the server's answer.
                usernameET.setText(user.name);
                checkUsernameAvailable();
            }
            isThirdRegister = true;
        }
    }

    private void checkPasswordAvailable() {
        // Starts as true, so a third-party sign-up always passes. Otherwise the length must be 6
        // to 64 inclusive: 5 characters gives the too-short toast, 64 passes and 65 gives the
        // too-long toast.
        passwordAvailable = true;
        if (!isThirdRegister)
        {
            String password = passwordET.getText().toString();
            if (password.length() < 6) {
                showToast(R.string.reg_error_pasw_tooshort);
                passwordAvailable = false;
            } else if (password.length() > 64) {
                showToast(R.string.reg_error_pasw_toolong);
                passwordAvailable = false;
            }
        }
    }

    private void checkMobileAvailable() {
        String mobile = mobileET.getText().toString();
        // A badly formatted number is marked red and never sent to the server, so mobileAvailable
        // stays false from the edit that changed it.
        if (RegexUtils.isValidMobileNumber(mobile)) {
            LoginID loginID = new LoginID();
            loginID.mobile = mobile;
            accountManager.checkMobileAvailable(loginID);
        } else {
            showToast(R.string.reg_error_cont_formate);
            markTextValidity(mobileET, false);
        }
    }

    private void checkUsernameAvailable() {
        String username = usernameET.getText().toString();
        // This rejects exactly one character. An empty name skips this toast and goes on to the
        // later checks; the focus listener never calls this method with an empty field.
        if (username.length() < 2 && !"".equals(username)) {
            markTextValidity(usernameET, false);
            showToast(R.string.reg_error_usn_tooshort);
        } else if (RegexUtils.isNumber(username)) {
            markTextValidity(usernameET, false);
            showToast(R.string.reg_error_usn_type_int);
        } else {
            LoginID loginID = new LoginID();
            loginID.username = username;
            accountManager.checkUsernameAvailable(loginID);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.normal_tittle_left_img:
                finish();
                break;
            case R.id.normal_tittle_right_tv:
                // Clearing focus fires the blur listeners, which may start availability checks.
                // nextButtonPressed lets allSetOk request the code when those results arrive, even
                // if validateForm fails now because a check is still pending.
                usernameET.clearFocus();
                mobileET.clearFocus();
                passwordET.clearFocus();
                v.requestFocus();
                nextButtonPressed = true;
                // validateForm stops at the first failing field, so at most one of its toasts is
                // shown per press.
                if (validateForm()) {
                    requestMobileCode();
                }
                break;
            case R.id.reg_pop_cancel:
                closeDialog();
                break;
            case R.id.reg_pop_retry:
                requestMobileCode();
                break;
            case R.id.reg_pop_ok:
                hideKeyboard();
                // Only a six-character code is sent. The wait progress shown here is closed by a
                // failed match, a failed signup or saveToken.
                if (validateMobileCode()) {
                    utils = new LoginUtils();
                    utils.showWaitProgress(RegisterStep1Activity.this);
                    checkMobileCodeMatch();
                }
                break;
            case R.id.reg_photo:
                setAvatar();
                break;
            case R.id.reg_photo_covered_tv:
                setAvatar();
                break;
            case R.id.reg_policy:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("web_tag", "user_agreement");
                startActivity(intent);
                break;
        }
    }

    /**
     * Reads the code from the dialog's field, so it runs only after showPopupWindow has created
     * mobileCodeET. A third-party sign-up sends a null password.
     */
    private void doSignup() {
        ReqSignup register = new ReqSignup();
        String mobile = mobileET.getText().toString();
        String mobileCode = mobileCodeET.getText().toString();
        String username = usernameET.getText().toString();
        String password = passwordET.getText().toString();
        register.mobile = mobile;
        register.username = username;
        register.mobileCode = mobileCode;
        register.password = (isThirdRegister)? null : password;
        if (user != null && user.wechat != null)
            register.wechatID = user.wechat;
        if (user != null && user.weibo != null)
            register.weiboID = user.weibo;
        accountManager.signup(register);
    }

    private boolean validateForm() {
        // Checks username, then password, then mobile, then avatar.
        return validateUsername() && validatePassword() && validateMobile() && validateAvatar();
    }

    private boolean validateUsername() {
        boolean isValid;
        // Toasts only when the field is empty. A filled field whose check failed or is still
        // pending returns false silently.
        if (!usernameAvailable) {
            if (JudgeUtils.isEmpty(usernameET)) {
                showToast(R.string.reg_error_usn_notset);
            }
            isValid = false;
        } else {
            isValid = true;
        }
        return isValid;
    }

    private boolean validatePassword() {
        boolean isValid;
        if (!passwordAvailable) {
            if (JudgeUtils.isEmpty(passwordET)) {
                showToast(R.string.reg_error_pasw_invalid);
            }
            isValid = false;
        } else {
            isValid = true;
        }
        return isValid;
    }

    private boolean validateMobile() {
        boolean isValid;
        if (!mobileAvailable) {
            if (JudgeUtils.isEmpty(mobileET)) {
                showToast(R.string.reg_error_cont);
            }
            isValid = false;
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Unlike the text fields, a missing avatar always shows a toast.
     */
    private boolean validateAvatar() {
        boolean isValid;
        if (!avatarIsSet) {
            showToast(R.string.reg_error_avatar);
            isValid = false;
        } else {
            isValid = true;
        }
        return isValid;
    }

    private boolean validateMobileCode() {
        String mobileCode = mobileCodeET.getText().toString();
        boolean isValid;
        // Checks only the length; whether the code matches is decided by the server in
        // checkMobileCodeMatch.
        if (mobileCode.length() != 6) {
            showToast(R.string.reg_error_mobilecode_invalid);
            isValid = false;
        } else {
            isValid = true;
        }
        return isValid;
    }

    private void setAvatar() {
        // The positive button picks an image from the gallery through Crop. The negative button
        // opens the camera and tells it to write to picURI_Temp, which onActivityResult crops
        // later.
        new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
                .setTitle(R.string.reg_set_avatar)
                .setPositiveButton(R.string.reg_set_avatar_p_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Crop.pickImage(RegisterStep1Activity.this);
                    }
                })
                .setNegativeButton(R.string.reg_set_avatar_n_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        picURI_Temp = FileUtils.getOutputMediaFileUri();
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, picURI_Temp);
                        startActivityForResult(takePictureIntent, TAKE_BIG_PICTURE);
                    }
                })
                .create()
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both sources end in beginCrop, and the crop result goes to handleCrop. A picked image is
        // cropped only on RESULT_OK, while a camera return always crops picURI_Temp.
        switch (requestCode) {
            case Crop.REQUEST_PICK:
                if (resultCode == Activity.RESULT_OK) {
                    beginCrop(data.getData());
                }
                break;
            case Crop.REQUEST_CROP:
                handleCrop(resultCode, data);
                break;
            case TAKE_BIG_PICTURE:
                beginCrop(picURI_Temp);
                break;
        }
    }

    private void beginCrop(Uri source) {
        // Every crop writes to the same cache file, replacing the previous one, which is why the
        // image is loaded without cache below.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop.of(source, destination)
                .asSquare()
                .start(this);
    }

    private void handleCrop(int resultCode, Intent result) {
        // A cancelled crop matches neither branch and leaves the current avatar as it was.
        if (resultCode == Activity.RESULT_OK) {
            picURI = Crop.getOutput(result);
            PicassoUtils.LoadAvatarWithoutCache(RegisterStep1Activity.this, picURI, circleImage);
            if (!avatarIsSet) {
                coveredTV.setVisibility(View.GONE);
                avatarIsSet = true;
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            showToast(R.string.crop_fail);
        }
    }

    /**
     * Publishes the new token and the current user as events, then moves on to step 2. finish
     * makes Back skip this screen.
     */
    private void saveToken(RspSignup signup) {
        String token = signup.token;

        App.getInstance().postEvent(new TokenChangedEvent(token));
        User user = signup.user;
        App.getInstance().postEvent(new CurrentUserLoadedEvent(user));
        // this.user is non-null only for third-party sign-ups. It is stored back with the server's
        // id, mobile and username so step 2 can use it.
        if (this.user != null) {
            this.user.id = signup.user.id;
            this.user.mobile = signup.user.mobile;
            this.user.username = signup.user.username;
            ThirdLoginUserManager.getInstance().setUser(this.user);
        }
        Intent intent = new Intent(this, RegisterStep2Activity.class);
        // An empty string is passed when no image was cropped, such as when only the third-party
        // avatar was used.
        intent.putExtra("url", (picURI != null)? picURI.toString() : "");
        closeDialog();
        utils.exitWaitProgress();
        startActivity(intent);
        finish();
    }

    private void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even if the dialog never showed, so the next successful code request builds a
        // fresh dialog.
        dialogShowedUp = false;
    }

    /**
     * A new dialog is built on each call, and mobileCodeET and countDownButton are rebound to its
     * widgets. The resend button counts down 60000 ms, which is 60 seconds.
     */
    private void showPopupWindow() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setTitle("验证手机号");
        dialog.setContentView(R.layout.register_auth_code_popwindow);
        ImageView cancelIV = (ImageView) dialog.findViewById(R.id.reg_pop_cancel);
        TextView mobileTV = (TextView) dialog.findViewById(R.id.reg_pop_tittle);
        String mobile = mobileET.getText().toString();
        mobileTV.setText(mobile);
        mobileCodeET = (EditText) dialog.findViewById(R.id.reg_pop_mobile_code);
        Button submitMobileCodeBtn = (Button) dialog.findViewById(R.id.reg_pop_ok);
        Button resendMobileCodeBtn = (Button) dialog.findViewById(R.id.reg_pop_retry);
        countDownButton = new CountDownButton(resendMobileCodeBtn, 60000L);
        countDownButton.reset();
        cancelIV.setOnClickListener(RegisterStep1Activity.this);
        resendMobileCodeBtn.setOnClickListener(RegisterStep1Activity.this);
        submitMobileCodeBtn.setOnClickListener(RegisterStep1Activity.this);
        dialog.show();
        // With cancelling turned off, only the cancel icon can close the dialog, and it goes
        // through closeDialog so dialogShowedUp is reset.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialogShowedUp = true;
    }

    private void requestMobileCode() {
        String mobile = mobileET.getText().toString();
        LoginID loginID = new LoginID();
        loginID.mobile = mobile;
        // The result arrives in mobileCodeSended.
        accountManager.sendMobileCode(loginID);
        mobileCodeResqued = true;
    }

    private void checkMobileCodeMatch() {
        String mobile = mobileET.getText().toString();
        String mobileCode = mobileCodeET.getText().toString();
        MobileCode mc = new MobileCode();
        mc.mobile = mobile;
        mc.mobileCode = mobileCode;
        accountManager.checkMobileCodeMatch(mc);
    }

    private void markTextValidity(EditText editText, boolean isValid) {
        if (isValid) {
            editText.setTextColor(Color.BLACK);
        } else {
            editText.setTextColor(Color.RED);
        }
    }

    /**
     * Acts only on the first check result after Next is pressed, and then clears the flag. For
     * example, with the mobile already valid and the username check pending: a passing result
     * requests the code, and a failing one just clears the flag, so the user must press Next
     * again.
     */
    private void allSetOk() {
        if (nextButtonPressed) {
            if (usernameAvailable
                    && mobileAvailable
                    && avatarIsSet
                    && passwordAvailable
                    && ((dialog == null) || dialog.isShowing())
                    ) {
                requestMobileCode();
            }
            nextButtonPressed = false;
        }
    }

    @Subscribe
    public void mobileAvailabilityChecked(CheckMobileResultEvent event) {
        markTextValidity(mobileET, !event.isFail());
        // The flag is set before allSetOk so that allSetOk sees this result.
        mobileAvailable = !event.isFail();
        allSetOk();
        if (event.isFail()) {
            showToast(R.string.reg_error_cont_used);
        }
    }

    @Subscribe
    public void usernameAvailabilityChecked(CheckUsernameResultEvent event) {
        markTextValidity(usernameET, !event.isFail());
        usernameAvailable = !event.isFail();
        allSetOk();
        if (event.isFail()) {
            showToast(R.string.reg_eroor_usn_rename);
        }
    }

    @Subscribe
    public void mobileCodeSended(SendMobileCodeResultEvent event) {
        // The first successful send opens the dialog. Later resends reuse the open dialog and
        // restart its countdown.
        mobileCodeResqued = false;
        if (event.isFail()) {
            showToast(R.string.identify_number_get_fail);
        } else {
            if (!dialogShowedUp) {
                showPopupWindow();
            }
            countDownButton.reset();
        }
    }

    @Subscribe
    public void mobileCodeMatchChecked(CheckMobileCodeResultEvent event) {
        // On a mismatch the dialog stays open so the code can be edited or resent.
        if (event.isFail()) {
            utils.exitWaitProgress();
            showToast(R.string.identify_number_edit_error);
        } else {
            // Signup runs only after the server confirms the code. Its result arrives in
            // userSignupped.
            doSignup();
        }
    }

    @Subscribe
    public void userSignupped(SignupResultEvent event) {
        if (event.isFail()) {
            // On failure the dialog stays open and the user can submit again.
            utils.exitWaitProgress();
            showToast(R.string.register_fail);
        } else {
            RspSignup result = event.getResult();
            saveToken(result);
        }
    }
}
