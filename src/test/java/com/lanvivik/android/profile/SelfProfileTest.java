/*
 * Robolectric tests for the signed-in user's own profile and the list screens it opens: counters,
 * own questions, answers and articles, thumbs, followees and followers, and screens that are
 * recreated. Each test resets the Host stub and adds follows or thumbs to the Store before it
 * signs in and starts a screen. The profile helper opens the profile for a user, and open taps one
 * of its rows and waits for a text. The recreate helper restarts an activity as a rotation does,
 * and UserProfileTest uses it too.
 */
package com.lanvivik.android.profile;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.lanvivik.android.R;
import com.lanvivik.android.data.SharedPreferenceManager;
import com.lanvivik.android.ui.article.ArticleDetailActivity;
import com.lanvivik.android.ui.profile.BigCoinActivity;
import com.lanvivik.android.ui.profile.BlocksActivity;
import com.lanvivik.android.ui.profile.MyAnswersActivity;
import com.lanvivik.android.ui.profile.MyArticlesActivity;
import com.lanvivik.android.ui.profile.MyFollowsActivity;
import com.lanvivik.android.ui.profile.MyQuestionsActivity;
import com.lanvivik.android.ui.profile.MyThumbsActivity;
import com.lanvivik.android.ui.profile.SelfProfileActivity;
import com.lanvivik.android.ui.tab.TabContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import stubs.server.Host;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SelfProfileTest {

    private Store store;

    @Before
    public void setUp() {
        store = Host.reset().store;
    }

    /**
     * Signs in before starting the activity, then runs the Host for 300 so the first load can
     * settle.
     */
    private Activity profile(int userId) {
        Host.signIn(userId);
        Activity a = Host.start(new Intent(RuntimeEnvironment.getApplication(), SelfProfileActivity.class));
        Host.runFor(300);
        return a;
    }

    /**
     * Taps row on the profile, waits for a screen of the given type, then waits until shown is
     * among its texts. The test fails through assertTrue if the text never appears.
     */
    private <T extends Activity> T open(Activity profile, int row, Class<T> type, String shown) {
        profile.findViewById(row).performClick();
        T a = Host.waitFor(type, 3000);
        assertTrue(Host.waitUntil(() -> Host.texts(a).contains(shown), 5000));
        Host.runFor(300); // the first page is laid out
        return a;
    }

    /** Recreates the activity as a rotation does and returns the new one. */
    static Activity recreate(Activity a) {
        // Searches Host.started for the controller that launched a. After recreate, c.get()
        // returns the new instance, not a. An activity that was not started through Host gives an
        // AssertionError.
        for (ActivityController<? extends Activity> c : Host.started) {
            if (c.get() == a) {
                c.recreate();
                Host.runFor(300);
                return c.get();
            }
        }
        throw new AssertionError("not started: " + a);
    }

    @Test
    public void profileTabShowsMyCounters() {
        // User 1 follows user 2, so the header must read "1关注".
        store.followeesOf(1).add(2);
        SharedPreferenceManager.setHaveShownTags(RuntimeEnvironment.getApplication(), Host.signIn(1), true);
        TabContainer tabs = (TabContainer) Host.start(new Intent(RuntimeEnvironment.getApplication(), TabContainer.class));
        tabs.findViewById(R.id.tab_ll_user).performClick();
        Host.runFor(300);
        assertTrue(tabs.getLocalActivityManager().getActivity("4") instanceof SelfProfileActivity);
        List<String> texts = Host.texts(tabs);
        assertTrue(texts.contains("1关注"));
        // Each counter is read as the text right after its label in Host.texts order.
        assertEquals("2", texts.get(texts.indexOf("想要") + 1));
        assertEquals("120", texts.get(texts.indexOf("大人币") + 1));
    }

    @Test
    public void myQuestionsListsMine() {
        Activity list = open(profile(1), R.id.profile_question_item, MyQuestionsActivity.class, "电饭煲");
        assertTrue(Host.texts(list).contains("登山包"));
        assertFalse(Host.texts(list).contains("机械键盘"));
    }

    @Test
    public void myAnswersListsMine() {
        Activity list = open(profile(1), R.id.profile_answer_item, MyAnswersActivity.class, "机械键盘");
        assertFalse(Host.texts(list).contains("登山包"));
    }

    @Test
    public void myArticlesListsMine() {
        Activity list = open(profile(2), R.id.profile_article_item, MyArticlesActivity.class, "桌面改造");
        assertFalse(Host.texts(list).contains("我的露营装备清单"));
    }

    @Test
    public void myThumbsListsWhatIThumbed() {
        // Only answer 201 and article 301 are thumbed. The list must show both and leave out 桌面改造,
        // which belongs to article 302.
        store.thumbers("answer", 201).add(1);
        store.thumbers("article", 301).add(1);
        Activity list = open(profile(1), R.id.profile_thumb_item, MyThumbsActivity.class, "我的露营装备清单");
        assertTrue(Host.waitUntil(() -> Host.texts(list).contains("登山包"), 5000));
        assertFalse(Host.texts(list).contains("桌面改造"));
    }

    @Test
    public void followeesAndFollowersWithTheFollowButton() {
        store.followeesOf(1).add(2);
        store.followeesOf(3).add(1);
        Activity profile = profile(1);
        // User 1's only followee is user 2, shown as 丽丽. 大伟, user 3, follows user 1 but is not
        // followed, so that name must be absent.
        Activity followees = open(profile, R.id.profile_user_followees_tv, MyFollowsActivity.class, "丽丽");
        assertFalse(Host.texts(followees).contains("大伟"));
        assertTrue(followees.findViewById(R.id.user_detail_iv).isShown());
        // Closes the followees screen so the profile is in front for the next tap.
        followees.finish();

        Activity followers = open(profile, R.id.profile_user_followers_tv, MyFollowsActivity.class, "大伟");
        assertFalse(Host.texts(followers).contains("丽丽"));
        // findViewById returns the first follow button. With a single follower it belongs to user
        // 3, whom user 1 then follows back.
        followers.findViewById(R.id.follow_user_ll).performClick();
        assertTrue(Host.waitUntil(() -> store.followeesOf(1).contains(3), 5000));
        assertTrue(Host.waitUntil(() -> followers.findViewById(R.id.user_detail_iv).isShown(), 2000));
    }

    @Test
    public void screensKeepOneListWhenRecreated() {
        Host.signIn(1);
        // Pairs each list screen with the container that holds its fragment. After recreation each
        // container must hold exactly one child; a second fragment added on restore would make it
        // two.
        Object[][] screens = {{MyQuestionsActivity.class, R.id.sub_page_list_fragment},
                {MyAnswersActivity.class, R.id.sub_page_list_fragment}, {MyArticlesActivity.class, R.id.sub_page_list_fragment},
                {MyFollowsActivity.class, R.id.sub_page_list_fragment}, {BigCoinActivity.class, R.id.big_coin_fragment},
                {BlocksActivity.class, R.id.blocks_list_fragment}};
        for (Object[] screen : screens) {
            Activity a = recreate(Host.start(new Intent(RuntimeEnvironment.getApplication(), (Class<?>) screen[0])));
            // The screen's simple class name is the assertion message, so a failure names the
            // screen.
            assertEquals(a.getClass().getSimpleName(), 1, ((ViewGroup) a.findViewById((Integer) screen[1])).getChildCount());
            a.finish();
        }
    }

    @Test
    public void coinsAndBlocksCloseWithNobodySignedIn() {
        // Nobody is signed in here, so both screens must already be finishing when start returns.
        assertTrue(Host.start(new Intent(RuntimeEnvironment.getApplication(), BigCoinActivity.class)).isFinishing());
        assertTrue(Host.start(new Intent(RuntimeEnvironment.getApplication(), BlocksActivity.class)).isFinishing());
    }

    @Test
    public void thumbedArticlesStayAfterReadingOne() {
        store.thumbers("article", 301).add(1);
        store.thumbers("article", 302).add(1);
        Activity list = open(profile(1), R.id.profile_thumb_item, MyThumbsActivity.class, "桌面改造");
        // Climbs from the article title to its first clickable ancestor, the row that opens the
        // detail.
        View row = UserProfileTest.find(list.getWindow().getDecorView(), "我的露营装备清单");
        while (!row.isClickable()) row = (View) row.getParent();
        row.performClick();
        Activity detail = Host.waitFor(ArticleDetailActivity.class, 3000);
        Host.runFor(1000); // the detail loads its author's other articles
        detail.finish();
        Host.runFor(300);
        // After coming back from a detail, the list must still hold the other thumbed article.
        assertTrue(Host.texts(list).contains("桌面改造"));
    }

    @Test
    public void followFromAListOfTwoShowsOnItsRow() {
        store.followeesOf(3).add(1);
        store.followeesOf(4).add(1);
        Activity followers = open(profile(1), R.id.profile_user_followers_tv, MyFollowsActivity.class, "大伟");
        // With two followers, the first follow button is on user 4's row, as the wait on
        // followeesOf(1) containing 4 requires.
        followers.findViewById(R.id.follow_user_ll).performClick();
        assertTrue(Host.waitUntil(() -> store.followeesOf(1).contains(4), 5000));
        assertTrue(Host.waitUntil(() -> followers.findViewById(R.id.user_detail_iv).isShown(), 2000));
    }
}
