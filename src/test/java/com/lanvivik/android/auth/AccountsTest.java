/*
 * Robolectric tests of the account flows, run through the real screens on a phone-sized
 * configuration with native graphics. Each test starts from Host.reset, which returns the
 * ReplacementServer. The tests seed and inspect its store: users, passwords, SMS codes, photos and
 * expired tokens. Screens open with Host.start and are followed with Host.waitFor. The click and
 * type helpers give Host.runFor 50 ms after each action. Assertions check the next activity, the
 * latest toast, UserManager's session state and what the server stored.
 */
package com.lanvivik.android.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.avos.avoscloud.AVInstallation;
import com.lanvivik.android.App;
import com.lanvivik.android.R;
import com.lanvivik.android.data.SharedPreferenceManager;
import com.lanvivik.android.data.account.ThirdLoginUserManager;
import com.lanvivik.android.data.account.UserManager;
import com.lanvivik.android.events.accountservice.CheckUsernameResultEvent;
import com.lanvivik.android.events.userservice.SelfProfileResultEvent;
import com.lanvivik.android.models.bizz.User;
import com.lanvivik.android.models.settings.UserGender;
import com.lanvivik.android.ui.auth.EntranceActivity;
import com.lanvivik.android.ui.auth.login.LoginBigActivity;
import com.lanvivik.android.ui.auth.login.LoginCallbackActivity;
import com.lanvivik.android.ui.auth.login.LoginSinaActivity;
import com.lanvivik.android.ui.auth.register.RegisterStep1Activity;
import com.lanvivik.android.ui.auth.register.RegisterStep2Activity;
import com.lanvivik.android.ui.profile.UserSettingActivity;
import com.lanvivik.android.ui.support.WebViewActivity;
import com.lanvivik.android.ui.tab.TabContainer;
import com.soundcloud.android.crop.CropImageActivity;
import com.squareup.otto.Subscribe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import stubs.server.Host;
import stubs.server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Accounts: the saved session, the entrance screen, login, sign-up, third-party sign-in, logout. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountsTest {

    /**
     * Keeps only the most recent event of either subscribed type in one field, so callers wait for
     * it to become non-null.
     */
    public static class Listener {
        Object event;

        @Subscribe
        public void profile(SelfProfileResultEvent event) {
            this.event = event;
        }

        @Subscribe
        public void username(CheckUsernameResultEvent event) {
            this.event = event;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private ReplacementServer server;

    @Before
    public void setUp() {
        // A fresh server for each test; tests seed its store before starting a screen.
        server = Host.reset();
    }

    @Test
    public void savedSessionIsRestoredAtStartAndBoundToPush() {
        // Signs in user 2 to leave a saved session. The in-memory user and token are then wiped
        // and the push installation's userObjectId is reset to 0, so everything asserted after
        // launch must come from the saved session.
        Host.signIn(2);
        String token = UserManager.getInstance().getToken();
        UserManager.getInstance().clearCurrentUser();
        UserManager.getInstance().clearToken();
        AVInstallation.getCurrentInstallation().put("userObjectId", 0);

        Host.launch(4000);
        assertTrue(tabsShown());
        // The launch brought back user 2 with the same token, and wrote the user id back into the
        // push installation.
        assertEquals(Integer.valueOf(2), UserManager.getInstance().getCurrentUser().id);
        assertEquals(token, UserManager.getInstance().getToken());
        assertEquals(2, AVInstallation.getCurrentInstallation().get("userObjectId"));
    }

    @Test
    public void loginGateOpensEntranceWithItsWays() {
        // With nobody signed in, the user tab opens the entrance.
        Activity tabs = Host.start(new Intent(app, TabContainer.class));
        click(tabs, R.id.tab_ll_user);
        EntranceActivity entrance = Host.waitFor(EntranceActivity.class, 3000);
        click(entrance, R.id.big_login);
        // Each entrance button is checked by finishing the screen it opened, which returns to the
        // same entrance.
        Host.waitFor(LoginBigActivity.class, 3000).finish();
        click(entrance, R.id.big_register);
        Host.waitFor(RegisterStep1Activity.class, 3000).finish();
        // Closing the entrance falls back to the tabs.
        click(entrance, R.id.close_iv);
        assertNotNull(Host.waitFor(TabContainer.class, 3000));
    }

    @Test
    public void loginWithChineseNameFromTheTabsGateReturnsToTheTabs() {
        // The stored username is changed to Chinese characters so that login by such a name is
        // exercised.
        server.store.user(2).username = "丽丽";
        click(Host.start(new Intent(app, TabContainer.class)), R.id.tab_ll_user);
        click(Host.waitFor(EntranceActivity.class, 3000), R.id.big_login);
        Activity login = Host.waitFor(LoginBigActivity.class, 3000);
        type(login, R.id.reg_login_name, "丽丽");
        type(login, R.id.reg_login_pass, "secret22");
        click(login, R.id.normal_tittle_right_tv);

        // The login screen closes itself. tabsShown then requires exactly one TabContainer, not a
        // second one started over the first.
        assertTrue(Host.waitUntil(login::isDestroyed, 5000));
        assertTrue(tabsShown());
        assertEquals(Integer.valueOf(2), UserManager.getInstance().getCurrentUser().id);
        // The Chinese name is also saved in preferences as the current user name.
        assertEquals("丽丽", SharedPreferenceManager.getCurrentUserName(app));
    }

    @Test
    public void wrongPasswordShowsItsToast() {
        Activity login = Host.start(new Intent(app, LoginBigActivity.class));
        type(login, R.id.reg_login_name, "xiaoming");
        type(login, R.id.reg_login_pass, "secret12");
        // The server refuses this password, so the toast arrives only after the reply; hence
        // waitUntil.
        click(login, R.id.normal_tittle_right_tv);

        assertTrue(Host.waitUntil(() -> toastIs(R.string.user_name_pwd_error), 5000));
        // A refused login leaves no current user loaded.
        assertFalse(UserManager.getInstance().isCurrentUserLoaded());
    }

    @Test
    public void loginFieldsNeedTwoAndSixCharacters() {
        Activity login = Host.start(new Intent(app, LoginBigActivity.class));
        // One character is under the two-character minimum. This check runs locally, so the toast
        // is there right after the click with no wait.
        type(login, R.id.reg_login_name, "x");
        type(login, R.id.reg_login_pass, "secret11");
        click(login, R.id.normal_tittle_right_tv);
        assertTrue(toastIs(R.string.login_account_short));

        type(login, R.id.reg_login_name, "xiaoming");
        // Five characters is one short of the six-character password minimum.
        type(login, R.id.reg_login_pass, "12345");
        click(login, R.id.normal_tittle_right_tv);
        assertTrue(toastIs(R.string.login_pwd_short));
    }

    @Test
    public void forgotPasswordOpensItsWebPage() {
        click(Host.start(new Intent(app, LoginBigActivity.class)), R.id.login_forget_pass);
        Activity web = Host.waitFor(WebViewActivity.class, 3000);
        String url = shadowOf((WebView) web.findViewById(R.id.web_wv)).getLastLoadedUrl();
        // The message argument shows the loaded URL if the assertion fails.
        assertTrue(url, url.contains("forgot-password"));
    }

    @Test
    public void registerStep1SignsUpWithTheSmsCode() throws Exception {
        ThirdLoginUserManager.getInstance().setUser(new User()); // a Weibo sign-up left unfinished
        click(Host.start(new Intent(app, EntranceActivity.class)), R.id.big_register);
        RegisterStep1Activity step1 = Host.waitFor(RegisterStep1Activity.class, 3000);
        // askCode picks and crops an avatar, fills the fields with password "secret55", presses
        // Next and returns the SMS code dialog.
        Dialog code = askCode(step1, "xiaohong", "13900000009");
        String countdown = ((TextView) code.findViewById(R.id.reg_pop_retry)).getText().toString();
        // The retry label shows a countdown in whole seconds, e.g. "60秒".
        assertTrue(countdown, countdown.matches("[0-9]+秒"));
        // The right code is read from what the server generated for that number.
        enterCode(code, server.store.smsCodes.get("13900000009"));

        Activity step2 = Host.waitFor(RegisterStep2Activity.class, 5000);
        assertEquals("xiaohong", ((TextView) step2.findViewById(R.id.reg_two_username)).getText().toString());
        User user = UserManager.getInstance().getCurrentUser();
        assertEquals("xiaohong", user.username);
        // The password typed in step 1 was stored, so the leftover third-party user did not turn
        // this into a passwordless sign-up like the Weibo one further down.
        assertEquals("secret55", server.store.passwords.get(user.id));
        assertEquals("13900000009", server.store.user(user.id).mobile);
    }

    @Test
    public void wrongOrShortSmsCodeIsRefused() throws Exception {
        RegisterStep1Activity step1 = startStep1();
        Dialog code = askCode(step1, "xiaohong", "13900000009");
        // A three-digit code is refused locally, with no wait.
        enterCode(code, "123");
        assertTrue(toastIs(R.string.reg_error_mobilecode_invalid));
        String right = server.store.smsCodes.get("13900000009");
        // A six-digit code one above the right one, wrapping at a million: "482913" becomes
        // "482914" and "999999" becomes "000000". It is never the right code, yet it passes the
        // length check, so the server must reject it.
        enterCode(code, String.format("%06d", (Integer.parseInt(right) + 1) % 1000000));
        assertTrue(Host.waitUntil(() -> toastIs(R.string.identify_number_edit_error), 5000));
        // A refused code keeps the user on step 1.
        assertTrue(Host.current() instanceof RegisterStep1Activity);
    }

    @Test
    public void usernameMustBeLongNotDigitsAndFree() {
        Activity step1 = startStep1();
        // Each pair types the name and then focuses the password field, so the name field loses
        // focus and runs its check.
        type(step1, R.id.reg_username, "a");
        type(step1, R.id.reg_password, "");
        assertTrue(toastIs(R.string.reg_error_usn_tooshort));
        // Digits only are refused even at a length that passes.
        type(step1, R.id.reg_username, "12345");
        type(step1, R.id.reg_password, "");
        assertTrue(toastIs(R.string.reg_error_usn_type_int));
        type(step1, R.id.reg_username, "XiaoMing");
        type(step1, R.id.reg_password, "");
        // The taken-name check asks the server, so only this toast needs waitUntil.
        assertTrue(Host.waitUntil(() -> toastIs(R.string.reg_eroor_usn_rename), 5000));
    }

    @Test
    public void mobileMustBeValidAndFreeAndPasswordLongEnough() {
        Activity step1 = startStep1();
        // Seven digits is not a valid mobile number; moving to the password field runs the format
        // check.
        type(step1, R.id.reg_contact_information, "1380000");
        type(step1, R.id.reg_password, "12345");
        assertTrue(toastIs(R.string.reg_error_cont_formate));
        // Typing the valid number moves focus off the password field, whose five characters are
        // then reported as too short.
        type(step1, R.id.reg_contact_information, "13800000001");
        assertTrue(toastIs(R.string.reg_error_pasw_tooshort));
        // Leaving the mobile field runs the server check on the number, which reports it as
        // already used.
        type(step1, R.id.reg_username, "");
        assertTrue(Host.waitUntil(() -> toastIs(R.string.reg_error_cont_used), 5000));
    }

    @Test
    public void registerStep2SavesProfileWithAvatarAndLocation() throws Exception {
        // No third-party user, so step 2 works on the signed-in account, user 3, whose name is
        // "dawei".
        ThirdLoginUserManager.getInstance().setUser(null);
        Host.signIn(3);
        Activity step2 = Host.start(new Intent(app, RegisterStep2Activity.class)
                .putExtra("url", image("picked").toString()));
        assertEquals("dawei", ((TextView) step2.findViewById(R.id.reg_two_username)).getText().toString());
        click(step2, R.id.reg_female);
        type(step2, R.id.reg_sign, "喜欢露营");
        // Lets a second of posted work run before the city picker opens.
        Host.runFor(1000);
        click(step2, R.id.reg_two_city);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.pick_cities)).setValue(1);
        picker.findViewById(R.id.location_picker_confirm).performClick();
        click(step2, R.id.normal_tittle_right_tv);

        assertTrue(Host.waitUntil(AccountsTest::tabsShown, 5000));
        User saved = server.store.user(3);
        assertEquals(UserGender.female, saved.gender);
        assertEquals("喜欢露营", saved.aboutMe);
        assertEquals("CN", saved.country);
        assertEquals("上海", saved.location);
        // The server stores the bare photo key, while the local user's avatarURL is base URL +
        // "photos/" + key.
        assertTrue(server.store.photos.containsKey(saved.avatarURL));
        assertEquals(server.baseUrl() + "photos/" + saved.avatarURL, UserManager.getInstance().getCurrentUser().avatarURL);
    }

    @Test
    public void registerStep2UploadsTheAvatarItHadOnceTheServerAnswers() throws Exception {
        ThirdLoginUserManager.getInstance().setUser(null);
        // User 3 already has an avatar stored under "pface", made from the "face" test image.
        server.store.photos.put("pface", Files.readAllBytes(new File(image("face").getPath()).toPath()));
        server.store.user(3).avatarURL = "pface";
        Host.signIn(3);
        Activity step2;
        synchronized (server.store) { // the screen is up before the server answers the avatar's download
            // An empty "url" extra means no newly picked image, so the avatar has to come from the
            // existing one.
            step2 = Host.start(new Intent(app, RegisterStep2Activity.class).putExtra("url", ""));
        }
        Host.runFor(1000);
        click(step2, R.id.normal_tittle_right_tv);

        assertTrue(Host.waitUntil(AccountsTest::tabsShown, 5000));
        String avatar = server.store.user(3).avatarURL;
        // The saved avatar has a new photo key, so step 2 uploaded the downloaded avatar again
        // rather than keeping the old key.
        assertNotEquals("pface", avatar);
        assertTrue(server.store.photos.containsKey(avatar));
    }

    @Test
    public void weiboNewAccountRegistersThenSignsInAgain() throws Exception {
        Listener listener = new Listener();
        // Registered before the entrance opens, so it catches the name check that the prefilled
        // Weibo name triggers; next() waits on it.
        App.getInstance().registerSubscriber(listener);
        Activity entrance = Host.start(new Intent(app, EntranceActivity.class));
        click(entrance, R.id.sina_login);
        RegisterStep1Activity step1 = Host.waitFor(RegisterStep1Activity.class, 5000);
        // The Weibo login screen must be finished once it has handed over to step 1.
        assertTrue(Host.started.stream().noneMatch(c -> c.get() instanceof LoginSinaActivity && !c.get().isFinishing()));
        User weibo = ThirdLoginUserManager.getInstance().getUser();
        assertTrue(weibo.name.startsWith("微博用户"));
        assertEquals(weibo.name, ((EditText) step1.findViewById(R.id.reg_username)).getText().toString());
        // Third-party sign-up hides the password fields.
        assertEquals(View.INVISIBLE, step1.findViewById(R.id.password_container_ll).getVisibility());
        type(step1, R.id.reg_contact_information, "13900000008");
        enterCode(next(step1, listener), server.store.smsCodes.get("13900000008"));
        Activity step2 = Host.waitFor(RegisterStep2Activity.class, 5000);
        Host.runFor(1000);
        click(step2, R.id.normal_tittle_right_tv);
        assertTrue(Host.waitUntil(AccountsTest::tabsShown, 5000));
        User user = server.store.user(UserManager.getInstance().getCurrentUser().id);
        assertEquals(weibo.weibo, user.weibo);
        // Weibo accounts get no password at the server, and the avatar was uploaded.
        assertNull(server.store.passwords.get(user.id));
        assertTrue(server.store.photos.containsKey(user.avatarURL));

        // Clears the saved user and closes every started screen, so the second Weibo login starts
        // from nothing.
        SharedPreferenceManager.clearCurrentUserFromSharedPreference(app);
        for (ActivityController<? extends Activity> c : Host.started) c.get().finish();
        click(Host.start(new Intent(app, EntranceActivity.class)), R.id.sina_login);
        assertTrue(Host.waitUntil(AccountsTest::tabsShown, 5000));
        // The same Weibo identity now signs straight into the account created above.
        assertEquals(user.id, UserManager.getInstance().getCurrentUser().id);
    }

    @Test
    public void wechatNewAccountGoesToRegisterAndBoundAccountSignsIn() {
        Activity entrance = Host.start(new Intent(app, EntranceActivity.class));
        click(entrance, R.id.wechat_login);
        RegisterStep1Activity step1 = Host.waitFor(RegisterStep1Activity.class, 5000);
        User wechat = ThirdLoginUserManager.getInstance().getUser();
        assertTrue(wechat.name.startsWith("微信用户"));
        assertEquals(wechat.name, ((EditText) step1.findViewById(R.id.reg_username)).getText().toString());
        assertEquals(View.INVISIBLE, step1.findViewById(R.id.password_container_ll).getVisibility());

        // Binding the generated WeChat id to user 3 at the server makes the next WeChat login find
        // an existing account.
        server.store.user(3).wechat = wechat.wechat;
        step1.finish();
        click(entrance, R.id.wechat_login);
        assertTrue(Host.waitUntil(AccountsTest::tabsShown, 5000));
        // The bound account, user 3, is signed in instead of a new one being registered.
        assertEquals(Integer.valueOf(3), UserManager.getInstance().getCurrentUser().id);
    }

    @Test
    public void refusedThirdPartySignInSaysSoAndCloses() {
        for (int tag : new int[]{LoginCallbackActivity.SINA_REGIST, LoginCallbackActivity.WECHAT_REGIST}) {
            // the server refuses a sign-in that brings no token or code
            Activity callback = Host.start(new Intent(app, LoginCallbackActivity.class).putExtra(LoginCallbackActivity.THIRD_TAG, tag));
            // Each refused sign-in finishes the callback screen and shows login_fail.
            assertTrue(Host.waitUntil(callback::isFinishing, 5000));
            assertTrue(toastIs(R.string.login_fail));
            // Clears the toast record so the next tag's check cannot pass on this toast.
            ShadowToast.reset();
        }
    }

    @Test
    public void logoutClearsSessionAndOpensEntrance() {
        Host.signIn(1);
        Activity settings = Host.start(new Intent(app, UserSettingActivity.class));
        click(settings, R.id.profile_setting_logout);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The confirm button is the negative one, labelled 确定.
        assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        assertNotNull(Host.waitFor(EntranceActivity.class, 3000));
        assertFalse(UserManager.getInstance().isCurrentUserLoaded());
        assertNull(UserManager.getInstance().getToken());
        // The saved user name reads as empty after logout.
        assertEquals("", SharedPreferenceManager.getCurrentUserName(app));
    }

    @Test
    public void expiredTokenIsRefreshedAndTheRequestRetried() {
        Host.signIn(1);
        String old = UserManager.getInstance().getToken();
        // Marks the current token as expired at the server, so the first profile request is
        // refused.
        server.store.expiredTokens.add(old);
        Listener listener = new Listener();
        App.getInstance().registerSubscriber(listener);
        UserManager.getInstance().getSelfProfile();

        assertTrue(Host.waitUntil(() -> listener.event != null, 5000));
        App.getInstance().unregisterSubscriber(listener);
        SelfProfileResultEvent event = (SelfProfileResultEvent) listener.event;
        assertFalse(event.isFail());
        assertEquals(Integer.valueOf(1), event.getResult().id);
        // The profile came back for user 1 under a different token, so the token was refreshed and
        // the request sent again.
        assertNotEquals(old, UserManager.getInstance().getToken());
    }

    @Test
    public void losingTheNetworkShowsToast() {
        // The first broadcast goes out while the shadow still reports a network. The toast is
        // checked only after the second broadcast, sent with no active network.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.runFor(50);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.runFor(50);
        assertTrue(toastIs(R.string.no_network_message));
    }

    private RegisterStep1Activity startStep1() {
        return (RegisterStep1Activity) Host.start(new Intent(app, RegisterStep1Activity.class)
                .putExtra(RegisterStep1Activity.COME_FROM, RegisterStep1Activity.COME_FROM_BIG));
    }

    /** Fills step 1 (an avatar picked in the gallery and cropped) and presses Next: the code dialog. */
    private Dialog askCode(RegisterStep1Activity step1, String username, String mobile) throws IOException {
        click(step1, R.id.reg_photo);
        // Confirms the avatar dialog's positive choice, which starts an activity for a result;
        // that result is then delivered by hand with the picked image.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.runFor(50);
        shadowOf(step1).receiveResult(shadowOf(step1).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(image("picked")));
        // The picked image is passed on to the crop screen.
        Activity crop = Host.waitFor(CropImageActivity.class, 3000);
        Host.runFor(300); // the crop frame is drawn once the picture has loaded
        click(crop, R.id.btn_done);
        // The cover over the photo hides once the cropped avatar is set.
        assertTrue(Host.waitUntil(() -> !step1.findViewById(R.id.reg_photo_covered_tv).isShown(), 5000));
        Listener listener = new Listener();
        // Registered before typing the username, so the name check's reply is caught.
        App.getInstance().registerSubscriber(listener);
        type(step1, R.id.reg_username, username);
        type(step1, R.id.reg_password, "secret55");
        type(step1, R.id.reg_contact_information, mobile);
        return next(step1, listener);
    }

    /** Once the name check has answered, presses Next and waits for the code dialog. */
    private Dialog next(Activity step1, Listener nameChecked) {
        assertTrue(Host.waitUntil(() -> nameChecked.event != null, 5000));
        App.getInstance().unregisterSubscriber(nameChecked);
        click(step1, R.id.normal_tittle_right_tv);
        // The code dialog is recognised by its reg_pop_mobile_code field, since the avatar's
        // AlertDialog may still be the latest dialog.
        assertTrue(Host.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.reg_pop_mobile_code) != null, 5000));
        return ShadowDialog.getLatestDialog();
    }

    private void enterCode(Dialog dialog, String code) {
        ((EditText) dialog.findViewById(R.id.reg_pop_mobile_code)).setText(code);
        // No looper time is given here; callers wait for the result themselves.
        dialog.findViewById(R.id.reg_pop_ok).performClick();
    }

    private Uri image(String name) throws IOException {
        // The file sits in the cache dir under the given name, so a second call with the same name
        // overwrites it.
        File file = new File(app.getCacheDir(), name);
        // A 120x120 solid blue PNG is enough to pick, crop and upload.
        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** The tabs are open, once: signing in over them does not stack a second. */
    private static boolean tabsShown() {
        int tabs = 0;
        for (ActivityController<? extends Activity> c : Host.started) {
            // Finishing screens are skipped, so a tab screen on its way out does not count.
            if (c.get() instanceof TabContainer && !c.get().isFinishing()) tabs++;
        }
        return tabs == 1;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // The 50 ms after each click lets the click's posted work run before the next step.
        Host.runFor(50);
    }

    /** Focuses the field and types into it; the field it leaves runs its check. */
    private static void type(Activity activity, int id, String text) {
        EditText field = (EditText) activity.findViewById(id);
        // Focusing first makes the previously focused field lose focus, which is what runs its
        // check.
        field.requestFocus();
        field.setText(text);
        Host.runFor(50);
    }

    private boolean toastIs(int resId) {
        // False when no toast was shown, since the latest toast text is then null.
        return app.getString(resId).equals(ShadowToast.getTextOfLatestToast());
    }
}
