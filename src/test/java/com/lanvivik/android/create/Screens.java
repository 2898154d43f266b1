package com.lanvivik.android.create;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvivik.android.R;
import com.lanvivik.android.data.SharedPreferenceManager;
import com.lanvivik.android.data.account.UserManager;
import com.lanvivik.android.ui.plus.PlusActivity;
import com.lanvivik.android.ui.tab.TabContainer;

import com.lanvivik.android.util.FileUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubs.server.Host;
import stubs.server.ReplacementServer;

import static org.robolectric.Shadows.shadowOf;

/** What the user and the phone around the app do in these tests: type, tap, take pictures, answer for outside apps. */
final class Screens {

    private Screens() {
    }

    /** A picture as a camera or the gallery leaves it: a JPEG file in the pictures folder. */
    static File jpeg(int width, int height) throws IOException {
        // Filled with one opaque colour so the JPEG, which keeps no alpha, holds a plain visible
        // picture instead of whatever transparent pixels would turn into.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        File file = FileUtils.getOutputMediaFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The signed-in user (who has chosen their tags before) opens the create tab; its screen is returned. */
    static PlusActivity createTab() {
        // With the tags marked as shown, the tag picker (see TabsTest) does not come up first and
        // take the top of the screen instead of the create tab.
        SharedPreferenceManager.setHaveShownTags(RuntimeEnvironment.getApplication(), UserManager.getInstance().getCurrentUser(), true);
        Host.launch(5000);
        TabContainer tabs = Host.waitFor(TabContainer.class, 1000);
        tabs.findViewById(R.id.tab_ll_create).performClick();
        Host.runFor(700);
        // The create tab's screen lives in the container's local activity manager, not among the
        // started activities, so it is fetched from there.
        return (PlusActivity) tabs.getLocalActivityManager().getCurrentActivity();
    }

    /**
     * Starts the screen as a phone does: its first frame is drawn before the server's answers to
     * what it asks for arrive (here the server answers within the same idle of the main looper).
     */
    static Activity open(Intent intent) {
        // While this lock is held the stub server cannot answer, so the screen's first frame is
        // drawn with none of its data.
        synchronized (ReplacementServer.shared().store) {
            return Host.start(intent);
        }
    }

    /** Taps the view, runs the app until it asks for a screen of the class, then opens that screen (see open). */
    static <T extends Activity> T tapAndOpen(Activity a, int id, Class<T> type) throws InterruptedException {
        a.findViewById(id).performClick();
        long end = System.currentTimeMillis() + 10000;
        Intent next;
        // peekNextStartedActivity does not consume the intent, so a request for another screen
        // stays queued and is reported instead of being waited behind.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) == null
                || !next.getComponent().getClassName().equals(type.getName())) {
            // Fails at once on a request for any other class, or after 10 seconds with nothing
            // asked for.
            if (next != null || System.currentTimeMillis() > end) throw new AssertionError("not asked for " + type + ": " + next);
            // Idling runs what the click posted to the main thread; the sleep gives background
            // threads, such as the server's replies, time to move.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Same lock as in open: the new screen gets no answers until waitFor has returned it.
        synchronized (ReplacementServer.shared().store) {
            return Host.waitFor(type, 1000);
        }
    }

    /** The newest started activity of the class, whether on top or not. */
    static <T extends Activity> T started(Class<T> type) {
        // Walks from the end, so the newest started match wins.
        for (int i = Host.started.size() - 1; i >= 0; i--) {
            if (type.isInstance(Host.started.get(i).get())) return type.cast(Host.started.get(i).get());
        }
        return null;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        Host.runFor(50);
    }

    /** Taps a row of the list dialog showing on the activity. */
    static void tapRow(Activity a, int position) {
        // Runs first so the list that the previous step opened is laid out and has rows.
        Host.runFor(100);
        AbsListView list = find(a.getWindow().getDecorView(), AbsListView.class);
        // getChildAt counts only rows that are laid out, so the position must be on screen and is
        // taken as the row's index and its id alike.
        list.performItemClick(list.getChildAt(position), position, position);
        Host.runFor(50);
    }

    /** An outside app (gallery, camera) answers the activity's oldest open request for a result. */
    static void answer(Activity a, int resultCode, Intent data) {
        // This consumes the oldest request; with none open it is null and the next line fails.
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(request.intent, resultCode, data);
        Host.runFor(50);
    }

    /** The pull-down gesture's end: the layout tells its listener to refresh. */
    static void pull(SwipeRefreshLayout layout) throws Exception {
        // SwipeRefreshLayout offers no public call that fires its listener, so the private field
        // is read; the name must match the support library in use. The spinner is not turned on
        // here, unlike Home.pull.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
        Host.runFor(50);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void tapText(Activity a, String prefix) {
        // The first match in depth-first order wins, whether the view is visible or not.
        for (TextView tv : all(a.getWindow().getDecorView(), TextView.class)) {
            if (tv.getText().toString().startsWith(prefix)) {
                tv.performClick();
                Host.runFor(50);
                return;
            }
        }
        throw new AssertionError("no " + prefix + " in " + Host.texts(a));
    }

    static <T> List<T> all(View v, Class<T> type) {
        List<T> out = new ArrayList<>();
        // The view itself comes before its children, so results are in pre-order.
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i), type));
        }
        return out;
    }

    static <T> T find(View v, Class<T> type) {
        // Only a visible match counts, but the children of a hidden group are still searched.
        if (type.isInstance(v) && v.getVisibility() == View.VISIBLE) return type.cast(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Last child first, so a view drawn later, above its siblings, is found before the
            // ones under it.
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                T found = find(g.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
