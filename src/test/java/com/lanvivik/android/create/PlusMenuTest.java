package com.lanvivik.android.create;

import android.app.Activity;
import android.app.TabActivity;

import com.lanvivik.android.R;
import com.lanvivik.android.ui.plus.CreateQuestionActivity;
import com.lanvivik.android.ui.plus.PlusActivity;
import com.lanvivik.android.ui.tab.TabContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlusMenuTest {

    @Before
    public void setUp() {
        Host.reset();
    }

    @Test
    public void askFromTheCreateTab() {
        Host.signIn(1);
        Host.launch(5000);
        TabContainer tabs = Host.waitFor(TabContainer.class, 3000);
        assertNotNull(tabs);
        tabs.findViewById(R.id.tab_ll_create).performClick();
        Host.runFor(700);
        Activity tab = tabs.getLocalActivityManager().getCurrentActivity();
        System.out.println("TAB " + tab + " texts " + Host.texts(tab));
        assertTrue(tab instanceof PlusActivity);
        tab.findViewById(R.id.create_question_ll).performClick();
        assertNotNull(Host.waitFor(CreateQuestionActivity.class, 3000));
        System.out.println("TAB after " + tabs.getTabHost().getCurrentTab());
    }
}
