package com.lanvivik.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.lanvivik.android.data.Constants;
import com.lanvivik.android.data.account.ScreenManager;
import com.lanvivik.android.ui.auth.EntranceActivity;
import com.lanvivik.android.ui.auth.WelcomeActivity;
import com.lanvivik.android.ui.tab.TabContainer;

/**
 * Base of the app's screens: navigation between the start, login and tab screens, toasts and the
 * keyboard. Subclasses register themselves on the bus and set their own window features.
 */
public class ManagedActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screen metrics are read once, before any view converts dp to pixels.
        ScreenManager.getInstance().setUpScreen(this);
    }

    /**
     * Opens the tabs and closes this screen; safe to call from a background thread.
     */
    protected void navToTabContainer() {
        // startActivity and finish must run on the main thread. runOnUiThread runs the block at
        // once when already there and posts it otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ManagedActivity.this, TabContainer.class);
                // Screens stacked above an existing tab container (login, registration) go too.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * There is no first-run intro screen: the flag is recorded and the welcome screen follows.
     */
    protected void navToFlash() {
        // apply() writes to disk in the background, but the flag is visible in memory before the
        // next screen reads it.
        getSharedPreferences(Constants.SP_META, Context.MODE_PRIVATE).edit()
                .putBoolean(Constants.SP_META_KEY_HAVE_SHOWN_FLASH, true).apply();
        navToWelcome();
    }

    protected void navToWelcome() {
        startActivity(new Intent(this, WelcomeActivity.class));
        // This screen is finished so Back from the welcome screen leaves the app instead of
        // returning here.
        finish();
    }

    /**
     * Opens the entrance screen as the only screen of the task (after logout).
     */
    protected void navToEntrance() {
        Intent intent = new Intent(this, EntranceActivity.class);
        // CLEAR_TASK only takes effect together with NEW_TASK. Together they drop every screen
        // behind the entrance.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Stacks the entrance screen on top of the caller.
     */
    public static void showNeedLogin(Context context) {
        Intent intent = new Intent(context, EntranceActivity.class);
        // A context that is not an Activity, such as the application or a service, can only start
        // an activity into a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
    }

    public void hideKeyboard() {
        hideKeyboard(this);
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With nothing focused, the decor view's window token still targets this window's
        // keyboard.
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    /**
     * Starts cls with the given extras; extras may be null.
     */
    public void startActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }
}
