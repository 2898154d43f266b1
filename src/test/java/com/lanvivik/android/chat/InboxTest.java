/*
 * Exercises the message center's answers and notifications tabs under Robolectric with the stub
 * host. Tests seed the store, sign in, start MessageCenterActivity, and use page to switch the
 * SmartTabLayout tab and reach that page's RecyclerView. A server-side session end is simulated by
 * clearing the store's token map inside synchronized blocks.
 * pullWhileAnOlderPageLoadsKeepsEachNotificationOnce instead holds the store while a page is on
 * its way, so a pull overlaps it. pull and scrollToTheEnd trigger refreshes and paging, and the
 * adapter's item counts then show whether rows, progress rows and duplicates came out right.
 */
package com.lanvivik.android.chat;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanvivik.android.R;
import com.lanvivik.android.models.bizz.Comment;
import com.lanvivik.android.models.bizz.User;
import com.lanvivik.android.ui.answer.AnswerDetailActivity;
import com.lanvivik.android.ui.chat.MessageCenterActivity;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import stubs.server.Host;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The inbox: new answers to the questions I want, and my notifications. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class InboxTest {

    private Store store;

    @Before
    public void setUp() {
        store = Host.reset().store;
    }

    /**
     * The tab click plus 200 ms lets the pager show that fragment. getPage then returns the
     * fragment at that position, and its list_rv is the list.
     */
    static RecyclerView page(Activity inbox, int position) {
        ((SmartTabLayout) inbox.findViewById(R.id.viewpagertab)).getTabAt(position).performClick();
        Host.runFor(200);
        ViewPager pager = (ViewPager) inbox.findViewById(R.id.pager);
        return (RecyclerView) ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(position).getView()
                .findViewById(R.id.list_rv);
    }

    /**
     * The view holder must already be laid out. Callers first wait until
     * findViewHolderForAdapterPosition is non-null for the position they click.
     */
    static void click(RecyclerView list, int position, int viewId) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
    }

    @Test
    public void answersTabListsNewAnswersToTheQuestionsIWantAndOpensOne() throws Exception {
        // User 1 wants question 103, so answers to 103 are listed along with answers to 1's own
        // question.
        store.wanters(103).add(1);
        Host.signIn(1);
        Activity inbox = Host.start(new Intent(RuntimeEnvironment.getApplication(), MessageCenterActivity.class));
        RecyclerView list = page(inbox, 0);
        // 201 and 202 answer my question 101, 204 the wanted 103; 203 is my own answer.
        assertTrue(Host.waitUntil(() -> Host.texts(inbox).contains("建议箱") && list.getAdapter().getItemCount() == 3
                && list.findViewHolderForAdapterPosition(0) != null, 5000));
        // Position 0 opens answer 204, so the answer to the wanted question sits first in the
        // list.
        click(list, 0, R.id.choice_answer_view);
        assertEquals(204, Host.waitFor(AnswerDetailActivity.class, 5000).getIntent().getIntExtra("ANSWER_ID", 0));
    }

    @Test
    public void notificationsTabListsWhatHappenedToMeAndOpensIt() {
        // User 3 thumbs answer 201 and follows user 2. Together with the answer to 2's question,
        // these give the three rows checked below.
        store.thumbers("answer", 201).add(3);
        store.followeesOf(3).add(2);
        Host.signIn(2);
        Activity inbox = Host.start(new Intent(RuntimeEnvironment.getApplication(), MessageCenterActivity.class));
        RecyclerView list = page(inbox, 1);
        // Newest first: 大伟 follows me, 小明 answered my question 102, 大伟 thumbed my answer 201.
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 3
                && list.findViewHolderForAdapterPosition(2) != null, 5000));
        // Row 1, the answer notification, shows its has_data part.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.has_data).getVisibility());
        // Row 2 is the thumb on answer 201, and tapping it opens that answer.
        click(list, 2, R.id.has_data);
        assertEquals(201, Host.waitFor(AnswerDetailActivity.class, 5000).getIntent().getIntExtra("ANSWER_ID", 0));
    }

    /** Signed in as user 2, whose answer 201 has ten comments from user 3: thirteen notifications, ten shown. */
    private RecyclerView thirteenNotifications() {
        for (int i = 0; i < 10; i++) {
            Comment c = new Comment();
            c.author = new User();
            c.author.id = 3;
            c.body = "评论 " + i;
            c.createdAt = new Date();
            store.commentsOf("answer", 201).add(c);
        }
        store.thumbers("answer", 201).add(3);
        store.followeesOf(3).add(2);
        Host.signIn(2);
        RecyclerView list = page(Host.start(new Intent(RuntimeEnvironment.getApplication(), MessageCenterActivity.class)), 1);
        // A count of exactly 10 means the first page is full, so the remaining notifications need
        // a further page.
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 10, 5000));
        return list;
    }

    /** Scrolls the list up a little and down to its end, as a user asks for the next page again. */
    private static void scrollToTheEnd(RecyclerView list) {
        // Scrolling up and then far down makes a fresh scroll that reaches the end. That triggers
        // the next-page load again even when the list was already at its end.
        list.scrollBy(0, -300);
        list.scrollBy(0, 100000);
        Host.runFor(300);
    }

    /** The pull-down gesture's end: the layout shows its spinner and tells its listener to refresh. */
    private static SwipeRefreshLayout pull(RecyclerView list) throws Exception {
        // The list's direct parent must be the SwipeRefreshLayout, or the cast fails.
        SwipeRefreshLayout layout = (SwipeRefreshLayout) list.getParent();
        layout.setRefreshing(true);
        // SwipeRefreshLayout has no getter for its listener, so the private mListener field is
        // read by reflection. onRefresh is then called directly instead of performing a drag.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        return layout;
    }

    @Test
    public void answersPullThatFailsStopsTheSpinner() throws Exception {
        Host.signIn(1);
        RecyclerView list = page(Host.start(new Intent(RuntimeEnvironment.getApplication(), MessageCenterActivity.class)), 0);
        // Without a wanted question, user 1 has two answers here, against three in the first
        // answers test.
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 2, 5000));
        synchronized (store) {
            store.tokens.clear(); // the session ended on the server
        }
        // pull turns the spinner on, and the failed request must still turn it off.
        SwipeRefreshLayout layout = pull(list);
        assertTrue(Host.waitUntil(() -> !layout.isRefreshing(), 5000));
    }

    @Test
    public void notificationsPageThatFailedLeavesNoProgressRowBehind() {
        RecyclerView list = thirteenNotifications();
        Map<String, Integer> sessions;
        synchronized (store) { // the session ends on the server: the next page fails
            // The tokens are copied before clearing so the same sessions can be restored below,
            // letting the retry succeed.
            sessions = new HashMap<>(store.tokens);
            store.tokens.clear();
        }
        scrollToTheEnd(list);
        // This page load fails, and the 1000 ms gives it time to finish and remove its progress
        // row.
        Host.runFor(1000);
        synchronized (store) {
            store.tokens.putAll(sessions);
        }
        scrollToTheEnd(list);
        // A count of 13 means the retry fetched the last three rows; a leftover progress row would
        // make it 14.
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 13, 5000));
        // A further 500 ms then rechecks that no late row changes the count.
        Host.runFor(500);
        assertEquals(13, list.getAdapter().getItemCount());
    }

    @Test
    public void pullWhileAnOlderPageLoadsKeepsEachNotificationOnce() throws Exception {
        RecyclerView list = thirteenNotifications();
        synchronized (store) { // the older page is on its way when the list is pulled
            scrollToTheEnd(list);
            // The count of 11 is the ten rows plus the progress row shown while the older page is
            // on its way.
            assertEquals(11, list.getAdapter().getItemCount());
            pull(list);
            Host.runFor(300);
        }
        // Once the store is released, both the page and the pull complete. Keeping 13 rows after
        // another second means neither response duplicated a notification or left a progress row.
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 13, 5000));
        Host.runFor(1000);
        assertEquals(13, list.getAdapter().getItemCount());
    }
}
