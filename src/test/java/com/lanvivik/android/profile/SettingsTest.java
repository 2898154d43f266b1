package com.lanvivik.android.profile;

import android.app.Activity;
import android.content.Intent;

import com.lanvivik.android.R;
import com.lanvivik.android.ui.profile.BlocksActivity;
import com.lanvivik.android.ui.profile.UserSettingActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;

import stubs.server.Host;
import stubs.server.ReplacementServer;
import stubs.server.Store;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Store store;

    @BeforeClass
    public static void server() {
        ReplacementServer.shared();
    }

    @Before
    public void setUp() {
        store = Host.reset().store;
        Host.signIn(1);
    }

    private Activity settings() {
        Activity a = Host.start(new Intent(RuntimeEnvironment.getApplication(), UserSettingActivity.class));
        Host.runFor(500);
        return a;
    }

    @Test
    public void blockListShowsBlockedUsersAndRemovesThem() {
        store.blocks.computeIfAbsent(1, k -> new HashSet<>()).add(3);
        settings().findViewById(R.id.profile_setting_block_list).performClick();
        BlocksActivity blocks = Host.waitFor(BlocksActivity.class, 3000);
        assertTrue(Host.waitUntil(() -> Host.texts(blocks).contains("大伟"), 5000));
        blocks.findViewById(R.id.blocks_holder_remove).performClick();
        assertTrue(Host.waitUntil(() -> !store.blocks.get(1).contains(3), 5000));
        Host.runFor(200);
        assertFalse(Host.texts(blocks).contains("大伟"));
    }
}
