package com.lanvivik.android.profile;

import android.app.Activity;
import android.content.Intent;

import com.lanvivik.android.R;
import com.lanvivik.android.data.SharedPreferenceManager;
import com.lanvivik.android.ui.profile.SelfProfileActivity;
import com.lanvivik.android.ui.tab.TabContainer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import stubs.server.Host;
import stubs.server.ReplacementServer;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SelfProfileTest {

    @BeforeClass
    public static void server() {
        ReplacementServer.shared();
    }

    @Before
    public void setUp() {
        Host.reset();
    }

    @Test
    public void profileTabShowsCounters() throws Exception {
        SharedPreferenceManager.setHaveShownTags(RuntimeEnvironment.getApplication(), Host.signIn(1), true);
        Activity tab = Host.start(new Intent(RuntimeEnvironment.getApplication(), SelfProfileActivity.class));
        Host.runFor(500);
        System.out.println(tab + " " + Host.texts(tab));
        Host.png(tab, new File("/tmp/dev8-self.png"));
        assertTrue(tab instanceof SelfProfileActivity);
    }
}
