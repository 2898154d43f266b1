/*
 * Robolectric tests that start MainActivity and follow where it leads, keyed on a boolean in the
 * "Big_User" preferences. With the flag unset, the launch reaches the tabs and sets it. With it
 * set, the welcome screen comes first.
 */
package com.lanvivik.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lanvivik.android.ui.auth.MainActivity;
import com.lanvivik.android.ui.auth.WelcomeActivity;
import com.lanvivik.android.ui.tab.TabContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.Host;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The launch route: flash flag, welcome screen, tabs. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private SharedPreferences meta;

    @Before
    public void setUp() {
        // Host.reset runs before each test so the tests share no state held by Host.
        Host.reset();
        // The same preferences file the app reads, so the tests read and write the flag directly.
        meta = RuntimeEnvironment.getApplication().getSharedPreferences("Big_User", Context.MODE_PRIVATE);
    }

    @Test
    public void firstLaunchRecordsTheFlashFlagAndReachesTheTabs() {
        assertFalse(meta.getBoolean("Have_Shown_Flash", false));
        Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertNotNull(Host.waitFor(TabContainer.class, 8000));
        assertTrue(meta.getBoolean("Have_Shown_Flash", false));
    }

    @Test
    public void laterLaunchGoesThroughTheWelcomeScreen() {
        // commit() writes synchronously, so the flag is stored before MainActivity starts.
        meta.edit().putBoolean("Have_Shown_Flash", true).commit();
        Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The welcome screen must appear within 1 s, and the tabs within 8 s after it.
        assertNotNull(Host.waitFor(WelcomeActivity.class, 1000));
        assertNotNull(Host.waitFor(TabContainer.class, 8000));
    }
}
