// Stand-in for the Android host's part in running the app under Robolectric: it launches the
// launcher activity as a phone would, starts each activity the app asks for (with its launch flags),
// hands a finished activity's result back to the one that asked for it, runs the main looper with
// the clock moving as real time passes (where Retrofit and the app's timers deliver their work) and
// shows what is on the screen.
package stubs.server;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvivik.android.data.SharedPreferenceManager;
import com.lanvivik.android.data.account.UserManager;
import com.lanvivik.android.models.bizz.User;
import com.lanvivik.android.ui.auth.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public final class Host {

    /** The activities started so far, oldest first. */
    public static final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    /** For each activity the app started: the activity that asked for it and the intent it asked with. */
    private static final Map<Activity, Object[]> requests = new HashMap<>();

    /** The real time up to which the main looper's clock has been moved. */
    private static long clock = System.currentTimeMillis();

    private Host() {
    }

    /**
     * A fresh start for a test: the server's data as seeded, no activities, nobody signed in.
     */
    public static ReplacementServer reset() {
        ReplacementServer server = ReplacementServer.shared();
        server.store.reset();
        started.clear();
        requests.clear();
        clock = System.currentTimeMillis();
        // The app's managers are singletons that outlive one test's Application: sign out.
        UserManager.getInstance().clearCurrentUser();
        UserManager.getInstance().clearToken();
        return server;
    }

    /** Launches the launcher activity and lets the launch run its course for the given time. */
    public static Activity launch(long millis) {
        started.clear();
        start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        runFor(millis);
        return current();
    }

    /**
     * A phone runs the activities that a TabActivity embeds (LocalActivityManager); Robolectric's
     * ActivityThread lacks two things that path reads on SDK 35: a system context and the package
     * manager's answer to getSdkSandboxPackageName. Both are given here.
     */
    private static void allowEmbeddedActivities() {
        try {
            Object thread = RuntimeEnvironment.getActivityThread();
            Field systemContext = thread.getClass().getDeclaredField("mSystemContext");
            systemContext.setAccessible(true);
            systemContext.set(thread, RuntimeEnvironment.getApplication().getBaseContext());
            Object pm = RuntimeEnvironment.getApplication().getPackageManager();
            Field field = Class.forName("android.app.ApplicationPackageManager").getDeclaredField("mPM");
            field.setAccessible(true);
            Object real = field.get(pm);
            Class<?> type = Class.forName("android.content.pm.IPackageManager");
            field.set(pm, Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) ->
                    "getSdkSandboxPackageName".equals(method.getName()) ? "com.android.sdksandbox" : method.invoke(real, args)));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The newest activity that is not finishing, or null. */
    public static Activity current() {
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity a = started.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) return a;
        }
        return null;
    }

    /** Runs the main looper and starts the activities the app asks for, until the time is up. */
    public static void runFor(long millis) {
        waitUntil(() -> false, millis);
    }

    /** Runs the app until the condition holds; false when the time ran out first. */
    public static boolean waitUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            step();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        } while (System.currentTimeMillis() < end);
        return condition.getAsBoolean();
    }

    /** Waits for an activity of the class to be on top and returns it, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T waitFor(Class<T> type, long millis) {
        waitUntil(() -> type.isInstance(current()), millis);
        Activity a = current();
        return type.isInstance(a) ? (T) a : null;
    }

    private static void step() {
        long now = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - clock)));
        clock = Math.max(clock, now);
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            Activity requester = current();
            // A tab host's start is its showing tab's: the result goes to that activity, as ActivityGroup does.
            if (requester instanceof ActivityGroup) {
                requester = ((ActivityGroup) requester).getLocalActivityManager().getCurrentActivity();
            }
            Activity a = start(next);
            if (a != null && a != requester) requests.put(a, new Object[]{requester, next});
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (ActivityController<? extends Activity> c : started) {
            Activity a = c.get();
            if (a.isFinishing() && !a.isDestroyed()) {
                c.pause().stop().destroy();
                returnResult(a);
            }
        }
        // As on a phone, the screen below comes back once the one on top of it has finished.
        Activity top = current();
        for (ActivityController<? extends Activity> c : started) {
            if (c.get() == top && !top.isResumed()) c.resume();
        }
    }

    /**
     * As a phone does when an activity started for a result finishes: the activity that asked for it
     * gets the result code and data in onActivityResult.
     */
    private static void returnResult(Activity finished) {
        Object[] request = requests.remove(finished);
        if (request == null || request[0] == null) return;
        Intent intent = (Intent) request[1];
        Object asked = ReflectionHelpers.callInstanceMethod(Shadow.extract(ShadowInstrumentation.getInstrumentation()),
                "getTargetAndRequestCodeForIntent", ClassParameter.from(Intent.class, intent));
        if ((int) ReflectionHelpers.getField(asked, "requestCode") < 0) return; // started without asking for a result
        shadowOf((Activity) request[0]).receiveResult(intent, shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /**
     * Signs the user in as a finished login leaves the app (LoginBigActivity): the token, the
     * current user, and both saved; the replacement server issues the token.
     */
    public static User signIn(int userId) {
        Store store = ReplacementServer.shared().store;
        UserManager.getInstance().setToken(store.issueToken(userId));
        UserManager.getInstance().setCurrentUser(store.userView(userId, userId));
        SharedPreferenceManager.saveCurrentUserToSharedPreference(RuntimeEnvironment.getApplication());
        return UserManager.getInstance().getCurrentUser();
    }

    /** Starts the activity that the intent names, as the phone would, and returns it. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        allowEmbeddedActivities();
        ComponentName component = intent.getComponent();
        // An intent without an explicit component starts nothing here, unlike Android, which
        // resolves such an intent through manifest intent filters, this app's own activities
        // included.
        if (component == null) return null; // an outside app (browser, gallery, camera): not here
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
        // Only the intent's flags are read here, unlike Android, which also applies the launchMode
        // an activity declares in its manifest entry.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            // Clear top: the activities above a running instance of the class finish.
            Activity existing = null;
            for (ActivityController<? extends Activity> c : started) {
                Activity a = c.get();
                if (existing != null) a.finish();
                else if (a.getClass() == type && !a.isFinishing()) existing = a;
            }
            // Without single top the instance itself is recreated: it finishes and a new one starts.
            if (existing != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0) existing.finish();
        }
        Activity top = current();
        if (top != null && top.getClass() == type && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
            for (ActivityController<? extends Activity> c : started) if (c.get() == top) c.newIntent(intent);
            return top; // single top: the running activity gets the intent in onNewIntent
        }
        // The activity below is only paused, never stopped, unlike Android, which stops it once
        // the new one covers it; coming back, it is therefore only resumed, without onRestart and
        // onStart.
        for (ActivityController<? extends Activity> c : started) {
            if (c.get() == top) c.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        started.add(controller);
        return controller.setup().get();
    }

    /** The texts shown on the activity's screen, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** The first shown view of the type under v, or null. */
    public static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v) && v.isShown()) return type.cast(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = find(g.getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Draws the activity's screen into a PNG file. */
    public static void png(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
