/*
 * Robolectric tests for the settings screen reached from the own profile: the watermark and push
 * switches, the agreement and about screens, the block list and clearing the picture cache. The
 * settings helper starts the profile, taps the title bar image and waits for the settings screen.
 * Each test starts from Host.reset with user 1 signed in. Switch results are checked by waiting on
 * store.settings for user 1, because they are saved through the stub.
 */
package com.lanvivik.android.profile;

import android.app.Activity;
import android.content.Intent;
import android.widget.Checkable;

import com.lanvivik.android.R;
import com.lanvivik.android.ui.profile.BlocksActivity;
import com.lanvivik.android.ui.profile.SelfProfileActivity;
import com.lanvivik.android.ui.profile.UserSettingActivity;
import com.lanvivik.android.ui.profile.UserSettingsPushActivity;
import com.lanvivik.android.ui.support.AboutActivity;
import com.lanvivik.android.ui.support.WebViewActivity;
import com.lanvivik.android.util.PictureUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import stubs.server.Host;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Store store;

    @Before
    public void setUp() {
        store = Host.reset().store;
        Host.signIn(1);
    }

    private Activity settings() {
        Activity profile = Host.start(new Intent(RuntimeEnvironment.getApplication(), SelfProfileActivity.class));
        profile.findViewById(R.id.normal_tittle_right_img).performClick();
        Activity a = Host.waitFor(UserSettingActivity.class, 3000);
        Host.runFor(500);
        return a;
    }

    @Test
    public void watermarkSwitchIsSaved() {
        Activity a = settings();
        a.findViewById(R.id.profile_setting_watermark).performClick();
        // The first tap must turn the watermark on and the second tap must turn it off again.
        assertTrue(Host.waitUntil(() -> store.settings.get(1).waterMark, 5000));
        a.findViewById(R.id.profile_setting_watermark).performClick();
        assertTrue(Host.waitUntil(() -> !store.settings.get(1).waterMark, 5000));
    }

    @Test
    public void pushSwitchesAreSaved() {
        settings().findViewById(R.id.profile_setting_notification).performClick();
        Activity push = Host.waitFor(UserSettingsPushActivity.class, 3000);
        push.findViewById(R.id.push_follow).performClick();
        // Turning off follow pushes must leave thumb pushes on. The push_all switch then turns
        // thumb pushes off and unchecks comment pushes.
        assertTrue(Host.waitUntil(() -> !store.settings.get(1).pushSettings.follow, 5000));
        assertTrue(store.settings.get(1).pushSettings.thumb);
        push.findViewById(R.id.push_all).performClick();
        assertTrue(Host.waitUntil(() -> !store.settings.get(1).pushSettings.thumb, 5000));
        assertFalse(((Checkable) push.findViewById(R.id.push_comment)).isChecked());
    }

    @Test
    public void agreementAndAboutOpen() {
        Activity a = settings();
        a.findViewById(R.id.profile_setting_agreement).performClick();
        WebViewActivity web = Host.waitFor(WebViewActivity.class, 3000);
        // The agreement opens in the web screen with "user_agreement" as its web_tag extra.
        assertEquals("user_agreement", web.getIntent().getStringExtra("web_tag"));
        web.finish();
        // Lets the settings screen come back to the front before the next tap.
        Host.runFor(100);
        a.findViewById(R.id.profile_setting_about_us).performClick();
        assertTrue(Host.waitFor(AboutActivity.class, 3000) != null);
    }

    @Test
    public void blockListShowsBlockedUsersAndRemovesThem() {
        store.users.get(3).vipInfo = "户外达人";
        // Blocks users 2 and 3 for user 1. User 3 gets a VIP label, so its row can be recognised
        // by that text.
        store.blocks.computeIfAbsent(1, k -> new HashSet<>()).addAll(Arrays.asList(2, 3));
        settings().findViewById(R.id.profile_setting_block_list).performClick();
        BlocksActivity blocks = Host.waitFor(BlocksActivity.class, 3000);
        assertTrue(Host.waitUntil(() -> Host.texts(blocks).contains("户外达人"), 5000));
        blocks.findViewById(R.id.blocks_holder_remove).performClick(); // the first row: 大伟
        // Removing user 3 must drop both its row and its VIP text, while 丽丽, user 2, stays.
        assertTrue(Host.waitUntil(() -> !store.blocks.get(1).contains(3), 5000));
        Host.runFor(200);
        assertFalse(Host.texts(blocks).contains("大伟"));
        assertFalse(Host.texts(blocks).contains("户外达人"));
        assertTrue(Host.texts(blocks).contains("丽丽"));
    }

    @Test
    public void clearCacheEmptiesThePictureFolder() throws Exception {
        // Creates a file in the picture storage folder and makes the folder first. createNewFile
        // must return true, so the file did not exist before.
        File picture = new File(PictureUtil.getStorageFile(), "IMG_20240101_090507_000.jpg");
        picture.getParentFile().mkdirs();
        assertTrue(picture.createNewFile());
        settings().findViewById(R.id.profile_setting_clear_cache).performClick();
        // This is checked right after the tap with no wait, so the files must be deleted during
        // the click itself.
        assertFalse(picture.exists());
    }
}
