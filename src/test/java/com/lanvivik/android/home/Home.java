package com.lanvivik.android.home;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;

import com.lanvivik.android.ui.home.HomeActivity;
import com.lanvivik.android.ui.tab.TabContainer;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import stubs.server.Host;
import stubs.server.Store;

import static org.robolectric.Shadows.shadowOf;

/** What the user and the phone do in these tests: open the tabs, find a page, pull to refresh. */
final class Home {

    private Home() {
    }

    /** The server's data as seeded, no activities, and nobody signed in. */
    static Store reset() {
        return Host.reset().store;
    }

    static TabContainer tabs() {
        return (TabContainer) Host.start(new Intent(RuntimeEnvironment.getApplication(), TabContainer.class));
    }

    static HomeActivity home(TabContainer tabs) {
        // "0" is the home tab's tag; the other tests use "1" for push, "2" for create and "4" for
        // the profile.
        return (HomeActivity) tabs.getLocalActivityManager().getActivity("0");
    }

    static <T extends Fragment> T page(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // The first fragment of the class wins; null while no such page has been added.
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /** The pull-down gesture's end: the layout shows its spinner and tells its listener to refresh. */
    static void pull(SwipeRefreshLayout layout) throws Exception {
        // The spinner is turned on first, so a test can check that the page turns it off again.
        layout.setRefreshing(true);
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
    }

    /** The activity the app asked the phone to start last (not started here). */
    static Intent started() {
        // getNextStartedActivity consumes the intent: a second call gives the one after it or
        // null, which TabsTest relies on.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
