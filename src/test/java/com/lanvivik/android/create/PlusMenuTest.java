/*
 * Checks that back on the create tab, which createTab shows as tab 2 of TabContainer, switches to
 * tab 0 and leaves TabContainer as the current activity.
 */
package com.lanvivik.android.create;

import com.lanvivik.android.ui.plus.PlusActivity;
import com.lanvivik.android.ui.tab.TabContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.Host;

import static com.lanvivik.android.create.Screens.createTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class PlusMenuTest {

    @Before
    public void setUp() {
        Host.reset();
        Host.signIn(1);
    }

    @Test
    public void backLeavesTheCreateTab() {
        PlusActivity plus = createTab();
        TabContainer tabs = Screens.started(TabContainer.class);
        assertEquals(2, tabs.getTabHost().getCurrentTab());
        plus.onBackPressed();
        // 700 ms let the tab switch finish before the current tab is read.
        Host.runFor(700);
        assertEquals(0, tabs.getTabHost().getCurrentTab());
        assertSame(tabs, Host.current());
    }
}
