/*
 * Drives the home tab's pages against the replacement server's store. Each test takes the store
 * from Home.reset(), seeds or changes it inside synchronized(store), opens the tabs, finds the
 * fragment by class and waits for the adapter's item count. Rows are identified by the text of
 * their feed_id_tv, read through rowId. Where a test holds the store's lock around a pull or a
 * scroll, the server's answers wait until the block ends. That is how the races named in the tests
 * are staged.
 */
package com.lanvivik.android.home;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.lanvivik.android.R;
import com.lanvivik.android.data.SharedPreferenceManager;
import com.lanvivik.android.models.bizz.Promotion;
import com.lanvivik.android.models.bizz.Question;
import com.lanvivik.android.ui.home.ChoicesFragment;
import com.lanvivik.android.ui.home.FeedsFragment;
import com.lanvivik.android.ui.home.FeedsViewType;
import com.lanvivik.android.ui.home.HomeActivity;
import com.lanvivik.android.ui.home.QuestionsFragment;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The home tab's pages: choices with the carousel, followed feeds, latest questions, and their paging. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomePagesTest {

    private Store store;

    @Before
    public void setUp() {
        store = Home.reset();
    }

    @Test
    public void aCarouselSearchTargetWithEmptyParamsOpensNothing() {
        // A search target whose params value is empty must give a null intent, not one with an
        // empty query.
        Promotion promotion = new Promotion();
        promotion.targetURL = "big://questions/search?params=";
        assertNull(promotion.getIntentForTarget(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void choicesPageShowsTheCarouselAndCommunityChoicesAndPagingAddsNoDuplicates() throws Exception {
        HomeActivity home = Home.home(Home.tabs());
        assertNull(Home.page(home, FeedsFragment.class));
        ChoicesFragment page = Home.page(home, ChoicesFragment.class);
        UltimateRecyclerView list = page.getView().findViewById(R.id.choice_rv);
        // The total must reach 3 + 8 and, at 413, still be 3 + 8 after paging and a pull, so
        // neither adds a duplicate row.
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 3 + 8, 5000));
        SliderLayout slider = page.getView().findViewById(R.id.promotion_sl);
        // Stopping auto-cycling keeps the slider from moving on between setCurrentPosition and the
        // click.
        slider.stopAutoCycle();
        String[] targets = {"ARTICLE_ID", "QUESTION_ID", "ANSWER_ID"};
        // Slide i must start an activity with ids[i] under targets[i]; e.g. slide 0 carries
        // ARTICLE_ID 301.
        int[] ids = {301, 102, 201};
        for (int i = 0; i < 3; i++) {
            slider.setCurrentPosition(i);
            slider.getCurrentSlider().getView().performClick();
            // Home.started() takes the next started intent off Robolectric's queue, so each pass
            // sees only the intent from its own click.
            assertEquals(ids[i], Home.started().getIntExtra(targets[i], 0));
        }
        // Position 10 is the last of the 11 rows, so scrolling there reaches the end of the list.
        list.scrollVerticallyToPosition(10);
        Host.runFor(1000);
        Home.pull(list.mSwipeRefreshLayout);
        Host.runFor(1000);
        assertEquals(3 + 8, list.getAdapter().getItemCount());
        // The spinner that Home.pull turned on must be off again once the refresh ends.
        assertFalse(list.mSwipeRefreshLayout.isRefreshing());
    }

    @Test
    public void feedsShowWhatFolloweesPostedThumbedOrWantedAndPullBringsNewer() throws Exception {
        // Marking the tags as shown for user 1 keeps the tag picker from opening over the tabs.
        SharedPreferenceManager.setHaveShownTags(RuntimeEnvironment.getApplication(), Host.signIn(1), true);
        // User 1 follows 2, and 2 wants question 101 and thumbs answer 202; these give the thumbed
        // and subscribed rows expected at positions 0 and 1.
        synchronized (store) {
            store.followeesOf(1).add(2);
            store.wanters(101).add(2);
            store.thumbers("answer", 202).add(2);
        }
        FeedsFragment page = Home.page(Home.home(Home.tabs()), FeedsFragment.class);
        RecyclerView list = page.getView().findViewById(R.id.list_rv);
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 6, 5000));
        FeedsViewType[] types = {FeedsViewType.ANSWER_THUMBED, FeedsViewType.QUESTION_SUBSCRIBED,
                FeedsViewType.ARTICLE_POSTED, FeedsViewType.ANSWER_POSTED, FeedsViewType.ANSWER_POSTED,
                FeedsViewType.QUESTION_POSTED};
        // Each row's view type is the ordinal of its FeedsViewType.
        for (int i = 0; i < types.length; i++) assertEquals(types[i].ordinal(), list.getAdapter().getItemViewType(i));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.elem_answer_item_view).performClick();
        // Row 0 is the thumbed answer, so its click opens answer 202, the one thumbed at 423.
        assertEquals(202, Home.started().getIntExtra("ANSWER_ID", 0));

        // One new question by followee 2 should make the list grow from 6 to 7 after the pull,
        // with the question at row 0.
        int id = addQuestions(1, 2);
        Home.pull(page.getView().findViewById(R.id.swipe_refresh_layout));
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 7, 5000));
        assertEquals(FeedsViewType.QUESTION_POSTED.ordinal(), list.getAdapter().getItemViewType(0));
        assertEquals("" + id, rowId(list, 0));
    }

    @Test
    public void feedsPullThatFailsStopsTheSpinner() throws Exception {
        SwipeRefreshLayout layout = feeds(2).getView().findViewById(R.id.swipe_refresh_layout);
        RecyclerView list = layout.findViewById(R.id.list_rv);
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() > 0, 5000));
        synchronized (store) {
            store.tokens.clear(); // the session ended on the server
        }
        Home.pull(layout);
        // The pull's request fails because no tokens remain, and the spinner must still stop.
        assertTrue(Host.waitUntil(() -> !layout.isRefreshing(), 5000));
    }

    @Test
    public void feedsScrolledToTheEndDuringAPullGetTheNewerFeedOnTopOnly() throws Exception {
        // Twelve questions by user 3 exist before the page opens, and the first load stops at 10
        // rows.
        addQuestions(12, 3);
        FeedsFragment page = feeds(3);
        RecyclerView list = page.getView().findViewById(R.id.list_rv);
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 10, 5000));
        int id = addQuestions(1, 3);
        // The pull and the scroll to the end both happen before the server may answer either.
        synchronized (store) { // the newer feeds are on their way while the list is scrolled to its end
            Home.pull(page.getView().findViewById(R.id.swipe_refresh_layout));
            list.scrollBy(0, 100000);
            Host.runFor(500);
        }
        // The wait ends when the one newer question shows at row 0.
        assertTrue(Host.waitUntil(() -> rowId(list, 0).equals("" + id), 5000));
        // The extra second lets any late load land before the count is checked.
        Host.runFor(1000);
        // 11 is the 10 rows plus the one newer question, so the scroll to the end appended
        // nothing.
        assertEquals(11, list.getAdapter().getItemCount());
    }

    /** Signed in as user 1, who follows the followee: the feeds page. */
    private FeedsFragment feeds(int followee) {
        SharedPreferenceManager.setHaveShownTags(RuntimeEnvironment.getApplication(), Host.signIn(1), true);
        synchronized (store) {
            store.followeesOf(1).add(followee);
        }
        return Home.page(Home.home(Home.tabs()), FeedsFragment.class);
    }

    @Test
    public void latestQuestionsComeNewestFirstAndScrollingToTheEndLoadsOlderOnes() {
        // The page had 4 questions before these 8, so 12 exist in all and newest is the last id
        // added.
        int newest = addQuestions(8, 3);
        RecyclerView list = latest();
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 10, 5000));
        // Newest first, so the last question added is row 0.
        assertEquals("" + newest, rowId(list, 0));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.elem_question_item_view).performClick();
        assertEquals(newest, Home.started().getIntExtra("QUESTION_ID", 0));
        list.scrollToPosition(9);
        // Scrolling to row 9, the last of the first 10, must bring the other 2.
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 12, 5000));
        list.scrollToPosition(11);
        Host.runFor(500);
        // Question 101 is the oldest, so it ends up last at row 11.
        assertEquals("101", rowId(list, 11));
    }

    @Test
    public void pullingPutsNewerQuestionsOnTopOfTheList() throws Exception {
        RecyclerView list = latest();
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 4, 5000));
        int id = addQuestions(1, 3);
        // The cast relies on the questions list sitting directly inside its SwipeRefreshLayout.
        Home.pull((SwipeRefreshLayout) list.getParent());
        // 4 seeded rows plus the 1 new question make 5.
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 5, 5000));
        assertEquals("" + id, rowId(list, 0));
    }

    @Test
    public void pullingAFullPageOfNewerQuestionsReplacesTheList() throws Exception {
        RecyclerView list = latest();
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 4, 5000));
        // Twelve newer questions are more than a page of 10, so the pull must replace the list: 10
        // rows with the newest first, not 16.
        int id = addQuestions(12, 3);
        Home.pull((SwipeRefreshLayout) list.getParent());
        assertTrue(Host.waitUntil(() -> rowId(list, 0).equals("" + id), 5000));
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void pullWhileOlderQuestionsLoadLeavesThemAtTheEnd() throws Exception {
        addQuestions(8, 3);
        RecyclerView list = latest();
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 10, 5000));
        // The count must reach 11 before the pull, and the pull's request is started inside the
        // lock too.
        synchronized (store) { // the older questions are on their way when the list is pulled
            list.scrollToPosition(9);
            assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 11, 3000));
            Home.pull((SwipeRefreshLayout) list.getParent());
            Host.runFor(300);
        }
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 12, 5000));
        Host.runFor(1000);
        list.scrollToPosition(11);
        Host.runFor(500);
        assertEquals(12, list.getAdapter().getItemCount());
        // After both answers arrive the list holds all 12, 4 seeded plus 8 added, with 101 last,
        // and the pull did not push them out.
        assertEquals("101", rowId(list, 11));
    }

    private RecyclerView latest() {
        return Home.page(Home.home(Home.tabs()), QuestionsFragment.class).getView().findViewById(R.id.list_rv);
    }

    /** Posts questions by the author; returns the newest one's id. */
    private int addQuestions(int n, int author) {
        int id = 0;
        synchronized (store) {
            for (int i = 0; i < n; i++) {
                // Each new question copies question 101 as a template, then takes a new id and the
                // given author.
                Question q = store.copy(store.question(101), Question.class);
                // id keeps the last id assigned, which is the newest; with n equal to 0 the method
                // returns 0.
                q.id = id = store.nextId();
                q.author.id = author;
                store.questions.put(q.id, q);
            }
        }
        return id;
    }

    /** The id a shown row carries. */
    private static String rowId(RecyclerView list, int position) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        // A row not yet laid out gives "", so the waitUntil checks just stay false instead of
        // throwing.
        return row == null ? "" : ((TextView) row.itemView.findViewById(R.id.feed_id_tv)).getText().toString();
    }
}
