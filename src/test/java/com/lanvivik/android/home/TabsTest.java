/*
 * Tests the tabs screen against the replacement server. Tests sign in through Host, set whether
 * the tag picker was already shown, and change the seeded version numbers with versions().
 * versions() writes into ReplacementServer.shared()'s seed, so the @After sets both "newest" and
 * "oldest_supported" back to major 1 for the next test. Home.started() takes intents off
 * Robolectric's queue, so each assertion on it sees the next intent the app asked to start.
 * Pickers are started while the store is locked, so their tags arrive after the first frame.
 */
package com.lanvivik.android.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;

import com.lanvivik.android.R;
import com.lanvivik.android.data.SharedPreferenceManager;
import com.lanvivik.android.models.bizz.User;
import com.lanvivik.android.ui.SearchActivity;
import com.lanvivik.android.ui.auth.EntranceActivity;
import com.lanvivik.android.ui.home.ChoicesFragment;
import com.lanvivik.android.ui.home.HomeActivity;
import com.lanvivik.android.ui.tab.TabContainer;
import com.lanvivik.android.ui.tag.SelectTagD1Fragment;
import com.lanvivik.android.ui.tag.SelectTagD2Fragment;
import com.lanvivik.android.ui.tag.SelectTagsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.Host;
import stubs.server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tabs screen: tab switching with the login gate, the version check, interest tags, search. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TabsTest {

    @Before
    public void setUp() {
        Home.reset();
    }

    @After
    public void restoreVersions() {
        // Each test starts from the version check with both majors at 1 as this puts them back.
        versions("newest", 1);
        versions("oldest_supported", 1);
    }

    @Test
    public void signedOutUserIsAskedToSignInForCreateInboxAndProfile() {
        TabContainer tabs = Home.tabs();
        for (int id : new int[]{R.id.tab_ll_create, R.id.tab_ll_classify, R.id.tab_ll_user}) {
            // Each gated tab opens EntranceActivity and leaves tab "0" showing.
            tabs.findViewById(id).performClick();
            assertEquals(EntranceActivity.class.getName(), Home.started().getComponent().getClassName());
            assertEquals("0", tabs.getTabHost().getCurrentTabTag());
        }
        // The push tab, tag "1", opens without signing in.
        tabs.findViewById(R.id.tab_ll_push).performClick();
        assertEquals("1", tabs.getTabHost().getCurrentTabTag());
    }

    @Test
    public void signedInUserSwitchesTabsAndCreateKeepsABlurredScreenshot() {
        // Tags already shown, so no picker starts and the assertNull at 643 holds.
        signIn(true);
        TabContainer tabs = Home.tabs();
        tabs.findViewById(R.id.tab_ll_user).performClick();
        assertEquals("4", tabs.getTabHost().getCurrentTabTag());
        assertTrue(tabs.findViewById(R.id.iv_tab_user).isSelected());
        tabs.findViewById(R.id.tab_ll_create).performClick();
        assertEquals("2", tabs.getTabHost().getCurrentTabTag());
        // The create tab's activity, tag "2", has a bitmap background drawn at alpha 80.
        Drawable screenshot = tabs.getLocalActivityManager().getActivity("2").getWindow().getDecorView().getBackground();
        assertEquals(80, ((BitmapDrawable) screenshot).getAlpha());
        assertNull(Home.started());
    }

    @Test
    public void optionalUpdateOffersDownloadOrCancelAndCancelGoesOnToTags() {
        // Only newest is raised to 2, so the dialog keeps its cancel button; 660 also raises
        // oldest_supported, which removes it.
        versions("newest", 2);
        // Tags not yet shown, so cancelling the dialog goes on to SelectTagsActivity.
        signIn(false);
        Home.tabs();
        AlertDialog dialog = dialog();
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNotNull(Host.waitFor(SelectTagsActivity.class, 3000));
    }

    @Test
    public void forcedUpdateOffersDownloadOnly() {
        versions("newest", 2);
        versions("oldest_supported", 2);
        Home.tabs();
        AlertDialog dialog = dialog();
        assertEquals("前往下载", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // Not cancelable, so back cannot dismiss the forced update either.
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void firstSignInPicksInterestTagsOnceAndHomeShowsTheirQuestions() {
        User user = signIn(false);
        Home.tabs();
        // The picker the tabs opened after sign-in is closed so that a new one can be started
        // under the lock.
        Host.waitFor(SelectTagsActivity.class, 3000).onBackPressed();
        // On a phone the picker is drawn before its tags arrive: the answer waits for it here.
        SelectTagsActivity picker;
        synchronized (ReplacementServer.shared().store) {
            picker = (SelectTagsActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), SelectTagsActivity.class));
        }
        SelectTagD1Fragment d1 = Home.page(picker, SelectTagD1Fragment.class);
        TableLayout table = d1.getView().findViewById(R.id.tags_table_tl);
        // The first tag page must fill two rows.
        assertTrue(Host.waitUntil(() -> table.getChildCount() == 2, 3000));
        tile(table, 0).performClick(); // 户外
        // A picked tile shows its mask.
        assertEquals(View.VISIBLE, tile(table, 0).findViewById(R.id.mask_iv).getVisibility());
        d1.getView().findViewById(R.id.footer_rl).performClick();
        // The first page's footer moves the pager on to the second page.
        assertEquals(1, ((ViewPager) picker.findViewById(R.id.view_pager)).getCurrentItem());
        SelectTagD2Fragment d2 = Home.page(picker, SelectTagD2Fragment.class);
        tile(d2.getView().findViewById(R.id.tags_table_tl), 1).performClick(); // 安静
        d2.getView().findViewById(R.id.footer_rl).performClick();
        assertTrue(Host.waitUntil(picker::isFinishing, 3000));
        // Finishing the second page ends the picker and stores that this user has seen the tags.
        assertTrue(SharedPreferenceManager.getHaveShownTags(RuntimeEnvironment.getApplication(), user));

        HomeActivity home = Home.home(Home.tabs());
        Host.runFor(1000);
        // With the flag now set, opening the tabs again starts no picker.
        assertFalse(Host.current() instanceof SelectTagsActivity);
        ViewGroup tiles = Home.page(home, ChoicesFragment.class).getView().findViewById(R.id.interest_questions_ll);
        assertTrue(Host.waitUntil(() -> tiles.getChildCount() == 3, 3000));
        tiles.getChildAt(0).performClick();
        // The first interest tile opens question 103.
        assertEquals(103, Home.started().getIntExtra("QUESTION_ID", 0));
    }

    @Test
    public void tagPagesKeepWorkingWhenThePhoneTurns() {
        signIn(true);
        synchronized (ReplacementServer.shared().store) { // on a phone the picker is drawn before its tags arrive
            Host.start(new Intent(RuntimeEnvironment.getApplication(), SelectTagsActivity.class));
        }
        assertTrue(Host.waitUntil(() -> tagsTable((SelectTagsActivity) Host.current()).getChildCount() == 2, 3000));
        // "+land" turns the phone to landscape, and recreating the last started entry rebuilds the
        // picker in it.
        RuntimeEnvironment.setQualifiers("+land");
        Host.started.get(Host.started.size() - 1).recreate();
        SelectTagsActivity turned = (SelectTagsActivity) Host.current();
        TableLayout table = tagsTable(turned);
        // A width above 0 shows the recreated tile has been laid out before it is clicked.
        assertTrue(Host.waitUntil(() -> table.getChildCount() == 2 && tile(table, 0).getWidth() > 0, 3000));
        tile(table, 0).performClick(); // 户外
        Home.page(turned, SelectTagD1Fragment.class).getView().findViewById(R.id.footer_rl).performClick();
        Home.page(turned, SelectTagD2Fragment.class).getView().findViewById(R.id.footer_rl).performClick();
        assertTrue(Host.waitUntil(turned::isFinishing, 3000));

        TableLayout saved;
        synchronized (ReplacementServer.shared().store) {
            saved = tagsTable((SelectTagsActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), SelectTagsActivity.class)));
        }
        // A fresh picker showing the first tile masked proves the choice made after the turn was
        // saved.
        assertTrue(Host.waitUntil(() -> saved.getChildCount() == 2
                && tile(saved, 0).findViewById(R.id.mask_iv).getVisibility() == View.VISIBLE, 3000));
    }

    private static TableLayout tagsTable(SelectTagsActivity picker) {
        return Home.page(picker, SelectTagD1Fragment.class).getView().findViewById(R.id.tags_table_tl);
    }

    @Test
    public void searchButtonOpensSearch() {
        Home.home(Home.tabs()).findViewById(R.id.tab_home_search).performClick();
        assertEquals(SearchActivity.class.getName(), Home.started().getComponent().getClassName());
    }

    /** A tile of the first row. */
    private static View tile(TableLayout table, int index) {
        // Index counts tiles within row 0 of the table.
        return ((ViewGroup) table.getChildAt(0)).getChildAt(index);
    }

    private static User signIn(boolean tagsShown) {
        User user = Host.signIn(1);
        SharedPreferenceManager.setHaveShownTags(RuntimeEnvironment.getApplication(), user, tagsShown);
        return user;
    }

    private void versions(String which, int major) {
        // Sets versions.<which>.major in the shared seed's JSON.
        ReplacementServer.shared().store.seed.getAsJsonObject("versions").getAsJsonObject(which)
                .addProperty("major", major);
    }

    private static AlertDialog dialog() {
        // Waits up to 3000 ms for any alert dialog, then returns the latest one.
        assertTrue(Host.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 3000));
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }
}
