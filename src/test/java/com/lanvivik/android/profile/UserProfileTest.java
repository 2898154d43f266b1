/*
 * Robolectric tests for another user's profile, opened for user 2 while user 1 is signed in. They
 * cover the header, the list tabs, follow and unfollow, the sheet for reporting and blocking, a
 * list that fails and recreation. The open helper starts the screen with the userId extra and
 * waits until the default list shows 机械键盘. The static helpers find and clickRow are shared with
 * other tests: find searches a view tree for a TextView with the given text, and clickRow clicks
 * the bottom-sheet row that holds a text. Results are checked in the stub Store's follows, blocks
 * and user views.
 */
package com.lanvivik.android.profile;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvivik.android.R;
import com.lanvivik.android.ui.profile.UserProfileActivity;
import com.lanvivik.android.ui.support.CreateSpamActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;


import stubs.server.Host;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UserProfileTest {

    private Store store;

    @Before
    public void setUp() {
        store = Host.reset().store;
        Host.signIn(1);
    }

    private Activity open(int userId) {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class);
        it.putExtra("userId", userId);
        Activity a = Host.start(it);
        assertTrue(Host.waitUntil(() -> Host.texts(a).contains("机械键盘"), 5000));
        Host.runFor(300); // the first page is laid out
        return a;
    }

    @Test
    public void showsHeaderAndTheirLists() {
        Activity a = open(2);
        // The header counts are a single text, with two spaces around each number.
        assertTrue(Host.texts(a).contains("关注  0  粉丝  0"));
        a.findViewById(R.id.account_user_answer_ll).performClick();
        assertTrue(Host.waitUntil(() -> Host.texts(a).contains("羽绒服"), 5000));
        assertFalse(Host.texts(a).contains("机械键盘"));
    }

    /** Clicks the row of the bottom sheet (DialogPlus list) that shows the text. */
    static void clickRow(Activity a, String text) {
        TextView tv = find(a.getWindow().getDecorView(), text);
        View row = tv;
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        // performItemClick goes through the list's item click listener, as a real tap on the row
        // does.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        Host.runFor(200);
    }

    /**
     * Searches depth-first, checking a parent before its children, and returns the first match or
     * null. contentEquals compares characters, so a styled CharSequence also matches.
     */
    static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void followThenUnfollowFromTheSheet() {
        Activity a = open(2);
        TextView label = (TextView) a.findViewById(R.id.other_profile_follow_tv);
        a.findViewById(R.id.other_profile_follow_ll).performClick();
        // The first tap follows at once. The label and user 2's follower count, as seen by user 1,
        // must then show the follow.
        assertTrue(Host.waitUntil(() -> store.followeesOf(1).contains(2), 5000));
        Host.runFor(200);
        assertEquals("已关注", label.getText().toString());
        assertEquals(Integer.valueOf(1), store.userView(2, 1).userCounters.followers);

        // A second tap on a followed user opens the sheet instead of unfollowing.
        a.findViewById(R.id.other_profile_follow_ll).performClick();
        Host.runFor(300);
        clickRow(a, "取消关注");
        assertTrue(Host.waitUntil(() -> !store.followeesOf(1).contains(2), 5000));
        assertEquals("关注", label.getText().toString());
    }

    @Test
    public void cancelRowOfTheUnfollowSheetOnlyCloses() {
        store.followeesOf(1).add(2);
        Activity a = open(2);
        a.findViewById(R.id.other_profile_follow_ll).performClick();
        Host.runFor(300);
        clickRow(a, "取消");
        Host.runFor(500);
        assertTrue(store.followeesOf(1).contains(2));
        // find returning null shows that the sheet is gone from the window.
        assertEquals(null, find(a.getWindow().getDecorView(), "取消关注"));
    }

    @Test
    public void reportOpensTheSpamScreenForTheUser() {
        Activity a = open(2);
        a.findViewById(R.id.normal_tittle_right_tv).performClick();
        Host.runFor(300);
        clickRow(a, "举报");
        CreateSpamActivity spam = Host.waitFor(CreateSpamActivity.class, 3000);
        // The report is tied to user 2 through spam_id, and spam_tag is checked as 4.
        assertEquals(2, spam.getIntent().getIntExtra("spam_id", -1));
        assertEquals(4, spam.getIntent().getIntExtra("spam_tag", -1));
    }

    @Test
    public void blockThenUnblockFromTheSheet() {
        Activity a = open(2);
        a.findViewById(R.id.normal_tittle_right_tv).performClick();
        Host.runFor(300);
        clickRow(a, "加入黑名单");
        assertTrue(Host.waitUntil(() -> store.blocks.get(1).contains(2), 5000));
        Host.runFor(200);
        // Once user 2 is blocked, the sheet offers 移出黑名单 instead, and choosing it removes the
        // block from the store.
        a.findViewById(R.id.normal_tittle_right_tv).performClick();
        Host.runFor(300);
        clickRow(a, "移出黑名单");
        assertTrue(Host.waitUntil(() -> !store.blocks.get(1).contains(2), 5000));
    }

    @Test
    public void aListThatFailsLeavesTheProfileShown() {
        Activity a = open(2);
        store.users.remove(2); // from now on the server answers the user's lists with an error
        a.findViewById(R.id.account_user_answer_ll).performClick();
        Host.runFor(500);
        // The profile must still show the name 丽丽 after the list request fails.
        assertTrue(Host.texts(a).contains("丽丽"));
    }

    @Test
    public void recreatedProfileShowsOneListOfTheUser() {
        Activity a = SelfProfileTest.recreate(open(2));
        assertTrue(Host.waitUntil(() -> Host.texts(a).contains("机械键盘"), 5000));
        // After recreation the profile's fragment container must hold exactly one child.
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.other_profile_fragment)).getChildCount());
    }
}
