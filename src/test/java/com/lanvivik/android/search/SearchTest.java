/*
 * Tests SearchActivity's tabs and SearchedQuestionsActivity's paging and sort against the stub
 * store, seeding extra articles or questions first where a test needs more rows. search only types
 * the keywords; tests then pick a tab or press Enter. scrollUntil scrolls to the end until a row
 * count is reached, then checks that asking past the last page adds nothing. Where a page must
 * still be loading during a step, the store's lock is held so its reply waits.
 */
package com.lanvivik.android.search;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.lanvivik.android.R;
import com.lanvivik.android.models.bizz.Article;
import com.lanvivik.android.models.bizz.Question;
import com.lanvivik.android.ui.SearchActivity;
import com.lanvivik.android.ui.SearchedQuestionsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Date;

import stubs.server.Host;
import stubs.server.ReplacementServer;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Searching questions, articles and users, with paging and the questions' sort. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() {
        Host.reset();
    }

    private static Store store() {
        return ReplacementServer.shared().store;
    }

    /**
     * Keywords are typed but not submitted; a tab tap or Enter sends them.
     */
    private static Activity search(String keywords) {
        Activity a = Host.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        ((EditText) a.findViewById(R.id.search_info_et)).setText(keywords);
        return a;
    }

    /**
     * Unlike Screen.tap, this does not assert the click's result.
     */
    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        Host.runFor(50);
    }

    /**
     * Scrolls the list to its end until the rows are the count (the paging end's), then once more:
     * the empty page that this asks for leaves the rows at the count.
     */
    private static void scrollUntil(RecyclerView list, int rows) {
        // Each poll either sees the target count or scrolls far down to ask for the next page; the
        // wait fails after 8 s.
        assertTrue(Host.waitUntil(() -> {
            if (list.getAdapter().getItemCount() == rows) return true;
            list.scrollBy(0, 100000);
            return false;
        }, 8000));
        // After a second of looper time, one more scroll to the end asks past the last page, and
        // the count must stay where it is.
        Host.runFor(1000);
        list.scrollBy(0, 100000);
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == rows, 8000));
    }

    @Test
    public void articlesTabPagesTwentyAtATimeToTheEnd() {
        // Article 301 and 24 copies give 25 matches for the keyword, which arrive as pages of 20
        // and 5 and then an empty page. Times fall by a minute per copy, so copy 0 is the newest.
        for (int i = 0; i < 24; i++) {
            Article a = store().copy(store().article(301), Article.class);
            a.id = 400 + i;
            a.title = "露营灯 " + i;
            a.createdAt = new Date(1800000000000L - i * 60000L);
            store().articles.put(a.id, a);
        }
        Activity a = search("露营");
        tap(a, R.id.search_article_tv);
        RecyclerView list = (RecyclerView) a.findViewById(R.id.list_rv);
        assertTrue(Host.waitUntil(() -> Host.texts(a).contains("露营灯 0"), 5000));

        scrollUntil(list, 25);

        // 25 rows after the empty page means this list keeps no extra row at its end.
        assertEquals(25, list.getAdapter().getItemCount());
        assertTrue(Host.texts(a).contains("我的露营装备清单"));
    }

    /**
     * The keywords change before the tab tap. The users tab must then show its one match and none
     * of the articles tab's rows.
     */
    @Test
    public void switchingTabsShowsOnlyTheNewTabsResults() {
        Activity a = search("露营");
        tap(a, R.id.search_article_tv);
        assertTrue(Host.waitUntil(() -> Host.texts(a).contains("我的露营装备清单"), 5000));

        ((EditText) a.findViewById(R.id.search_info_et)).setText("丽");
        tap(a, R.id.search_user_tv);

        assertTrue(Host.waitUntil(() -> Host.texts(a).contains("丽丽"), 5000));
        assertFalse(Host.texts(a).contains("我的露营装备清单"));
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.list_rv)).getAdapter().getItemCount());
    }

    @Test
    public void switchingTabsWithTheKeywordsClearedEmptiesTheList() {
        Activity a = search("露营");
        tap(a, R.id.search_article_tv);
        assertTrue(Host.waitUntil(() -> Host.texts(a).contains("我的露营装备清单"), 5000));

        ((EditText) a.findViewById(R.id.search_info_et)).setText("");
        // With the keywords cleared, the tab switch must empty the list rather than search.
        tap(a, R.id.search_user_tv);
        Host.runFor(500);

        assertFalse(Host.texts(a).contains("我的露营装备清单"));
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.list_rv)).getAdapter().getItemCount());
    }

    @Test
    public void pullWithoutKeywordsStopsTheSpinner() throws Exception {
        Activity a = search("");
        tap(a, R.id.search_article_tv);
        SwipeRefreshLayout layout = (SwipeRefreshLayout) a.findViewById(R.id.swipe_refresh_layout);
        // Mirrors Screen.pull, but turns the spinner on first so the test can see it stop.
        layout.setRefreshing(true); // the pull-down gesture's end: the spinner shows, the listener is told
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        Host.runFor(500);

        assertFalse(layout.isRefreshing());
    }

    @Test
    public void questionsOpenNewestFirstAndSortByAnswers() {
        Activity a = search("用");
        EditText et = (EditText) a.findViewById(R.id.search_info_et);
        // Enter in the keyword field opens the questions results screen.
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        SearchedQuestionsActivity results = Host.waitFor(SearchedQuestionsActivity.class, 3000);
        assertTrue(Host.waitUntil(() -> Host.texts(results).contains("登山包"), 5000));
        // Three questions give 4 rows: one row beyond the questions, as twelve questions give 13
        // in the paging test below.
        assertEquals("电饭煲 机械键盘 登山包", nouns(results));
        scrollUntil((RecyclerView) results.findViewById(R.id.list_rv), 4);

        tap(results, R.id.sort_type_trigger);
        tap(results, R.id.sort_by_answers_count_tv);
        Host.runFor(200);

        // Sorting by answer count reverses the newest-first order.
        assertEquals("登山包 机械键盘 电饭煲", nouns(results));
        assertTrue(Host.texts(results).contains("按照建议数排序"));
    }

    /** Nine more questions for "用" (twelve in all), and their results screen. */
    private static Activity twelveResults() {
        // The copies keep whatever in question 102 matches the keyword, and only the id and noun
        // change. That is why nouns() does not count them.
        for (int i = 0; i < 9; i++) {
            Question q = store().copy(store().question(102), Question.class);
            q.id = 500 + i;
            q.noun = "键盘" + i;
            store().questions.put(q.id, q);
        }
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), SearchedQuestionsActivity.class)
                .putExtra(SearchedQuestionsActivity.KEYWORDS, "用"));
    }

    @Test
    public void searchedQuestionsPageTenAtATimeToTheEnd() {
        Activity a = twelveResults();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.list_rv);
        // Pages hold ten questions, so the list has eleven rows first, then thirteen for twelve
        // questions plus the extra row.
        scrollUntil(list, 13);

        synchronized (store()) { // while the next page is on its way the list ends in the progress row
            assertTrue(Host.waitUntil(() -> {
                // Scrolling up and back down on each poll makes the list reach its end again,
                // which requests the page after the last. While the lock holds, that request's
                // progress row makes 14 rows, with a ProgressBar in the last one.
                list.scrollBy(0, -300);
                list.scrollBy(0, 100000);
                View last = list.getChildAt(list.getChildCount() - 1);
                return list.getAdapter().getItemCount() == 14 && ((ViewGroup) last).getChildAt(0) instanceof ProgressBar;
            }, 3000));
        }
        // Once the lock is released the empty page arrives, the progress row goes, and the list is
        // back to 13.
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 13, 5000));
    }

    @Test
    public void sortingWhileTheNextPageLoadsKeepsItsProgressRowLast() {
        Activity a = twelveResults();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.list_rv);
        // Eleven rows: the first ten questions plus one.
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 11, 5000));
        synchronized (store()) { // the next page is on its way while the sort is chosen
            assertTrue(Host.waitUntil(() -> {
                // The scroll's request adds the progress row, making 12, while the lock holds its
                // reply back.
                list.scrollBy(0, 100000);
                return list.getAdapter().getItemCount() == 12;
            }, 3000));
            list.scrollBy(0, -100000);
            tap(a, R.id.sort_type_trigger);
            tap(a, R.id.sort_by_answers_count_tv);
        }
        // After the sort and the delayed page, 13 rows: all twelve questions plus one.
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 13, 5000));
    }

    @Test
    public void blankKeywordsShowAnEmptyList() {
        // Three spaces only: the results screen opens but holds just its one extra row.
        Activity a = search("   ");
        ((EditText) a.findViewById(R.id.search_info_et)).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        SearchedQuestionsActivity results = Host.waitFor(SearchedQuestionsActivity.class, 3000);
        Host.runFor(1000);

        assertEquals(1, ((RecyclerView) results.findViewById(R.id.list_rv)).getAdapter().getItemCount());
    }

    /** The nouns of the listed questions, top to bottom. */
    private static String nouns(Activity a) {
        // Only the three seeded nouns are collected, joined by single spaces in screen order.
        StringBuilder out = new StringBuilder();
        for (String t : Host.texts(a)) {
            if (t.equals("电饭煲") || t.equals("机械键盘") || t.equals("登山包")) {
                out.append(out.length() > 0 ? " " : "").append(t);
            }
        }
        return out.toString();
    }
}
