/*
 * Checks QuestionDetailActivity on question 101 against the stub store: how its answers are
 * listed, paged, refreshed and sorted, and how the want, thumb and author-only controls respond.
 * setUp adds answer 205 and thumbs so that the three answers have distinct thumb counts and dates.
 * It also stores a copy of question 104 as one more related question. order reduces the on-screen
 * texts to one letter per known answer, so each sort is asserted as a short string such as "LED".
 */
package com.lanvivik.android.question;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanvivik.android.R;
import com.lanvivik.android.models.bizz.Question;
import com.lanvivik.android.ui.question.QuestionDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import stubs.server.Host;

import static com.lanvivik.android.question.Screen.await;
import static com.lanvivik.android.question.Screen.count;
import static com.lanvivik.android.question.Screen.rowWith;
import static com.lanvivik.android.question.Screen.store;
import static com.lanvivik.android.question.Screen.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A question with its answers: paging, refresh, sorting, wanting and thumbing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class QuestionDetailTest {

    /**
     * order compares whole texts with equals, so each constant must be the exact body of its
     * stored answer.
     */
    static final String LILI = "三十升左右的轻量包就够了，背负系统要试背。";  // answer 201, 09:00
    static final String DAWEI = "选带防雨罩的，山里天气变得快。";           // answer 202, 10:00
    static final String EDITOR = "带一个头灯。";                               // answer 205, newest

    /**
     * Thumbs end at 201: two, 205: one, 202: none, so the thumbs order is L, E, D. By date, with
     * 205 created now, the order is E, D, L.
     */
    @Before
    public void setUp() {
        Host.reset();
        Screen.answer(205, 101, 4, EDITOR, System.currentTimeMillis());
        store().thumbers("answer", 201).add(3);
        store().thumbers("answer", 201).add(4);
        store().thumbers("answer", 205).add(1);
        // The copy gets its own id so question 104 stays as it was. Its noun is what the first
        // test looks for among the related questions.
        Question tent = store().copy(store().question(104), Question.class);
        tent.id = 105;
        tent.adjective = "轻便";
        tent.noun = "帐篷";
        store().questions.put(tent.id, tent);
    }

    private static Activity open(int id) {
        return Screen.open(QuestionDetailActivity.class, QuestionDetailActivity.QUESTION_ID, id);
    }

    /** The answers' texts in the order the list shows them. */
    private static String order(Activity a) {
        List<String> texts = Host.texts(a);
        StringBuilder out = new StringBuilder();
        for (String t : texts) {
            if (t.equals(LILI) || t.equals(DAWEI) || t.equals(EDITOR)) out.append(t.equals(LILI) ? "L" : t.equals(DAWEI) ? "D" : "E");
        }
        return out.toString();
    }

    @Test
    public void questionThenItsAnswersTwoAPageMostThumbsFirstThenRelatedQuestions() {
        Activity a = open(101);

        // The related-questions heading is awaited before the whole screen is read.
        await(a, "相关想要");
        assertTrue(Host.texts(a).contains("周末爬山用，预算五百以内，有推荐吗？"));
        assertTrue(Host.texts(a).contains("3个建议"));
        assertEquals("LED", order(a));
        assertTrue(Host.texts(a).contains("帐篷"));
        // Question 102's noun must not appear among the related questions.
        assertFalse(Host.texts(a).contains("机械键盘"));
    }

    @Test
    public void pullToRefreshLoadsEveryPageAgainWithNewAnswers() throws Exception {
        Activity a = open(101);
        await(a, "相关想要");
        // Answer 206 is stored only after the first load, so it can only appear through the
        // refresh.
        Screen.answer(206, 101, 3, "再加一个防水袋。", System.currentTimeMillis());

        Screen.pull((SwipeRefreshLayout) a.findViewById(R.id.swipe_refresh_layout));

        await(a, "再加一个防水袋。");
        await(a, "相关想要");
        List<String> texts = Host.texts(a);
        // Each old text appearing exactly once shows that the refresh replaced the pages rather
        // than appending them again.
        assertEquals(1, count(texts, LILI));
        assertEquals(1, count(texts, DAWEI));
        assertEquals(1, count(texts, "周末爬山用，预算五百以内，有推荐吗？"));
    }

    /**
     * The short 400dp screen keeps rows off screen, so scrolling asks for further pages. Answer
     * 206 by the missing user 99 makes that page fail. Once its author is fixed, a small scroll
     * must ask again and the list must grow to six items.
     */
    @Test
    @Config(qualifiers = "w360dp-h400dp")
    public void answersPageThatFailedIsAskedForAgainOnTheNextScroll() {
        Activity a = open(101);
        await(a, LILI);
        RecyclerView list = (RecyclerView) a.findViewById(R.id.list_rv);
        Screen.answer(206, 101, 99, "再加一个防水袋。", System.currentTimeMillis());  // no user 99: the page fails
        list.scrollBy(0, 5000);
        Host.runFor(500);

        // Fixed before the next scroll so that the repeated request can succeed.
        store().answer(206).author.id = 3;
        list.scrollBy(0, -100);

        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 6, 5000));
    }

    @Test
    public void answersSortByDateAndBackByThumbs() {
        Activity a = open(101);
        await(a, "相关想要");

        tap(a.findViewById(R.id.elem_answers_order_type));
        tap(a.findViewById(R.id.sort_by_date_tv));
        Host.runFor(100);
        // Newest first: E from now, then D at 10:00, then L at 09:00.
        assertEquals("EDL", order(a));
        assertTrue(Host.texts(a).contains("按时间排序"));

        tap(a.findViewById(R.id.elem_answers_order_type));
        tap(a.findViewById(R.id.sort_by_thumbs_count_tv));
        Host.runFor(100);
        assertEquals("LED", order(a));
    }

    @Test
    public void wantAndUnwantFollowTheIcon() {
        Host.signIn(2);
        Activity a;
        // Holding the store's lock holds back the stub server's reply, so this tap lands before
        // the question arrives. After the question loads, the icon must still be off.
        synchronized (store()) {
            a = open(101);
            tap(a.findViewById(R.id.bottom_want_ll));  // before the question has arrived: nothing to want yet
        }
        await(a, "相关想要");
        View want = a.findViewById(R.id.bottom_want_iv);
        assertFalse(want.isActivated());

        tap(a.findViewById(R.id.bottom_want_ll));
        assertTrue(Host.waitUntil(want::isActivated, 5000));
        assertTrue(store().wanters(101).contains(2));

        tap(a.findViewById(R.id.bottom_want_ll));
        assertTrue(Host.waitUntil(() -> !want.isActivated(), 5000));
        assertFalse(store().wanters(101).contains(2));
    }

    @Test
    public void thumbAndUnthumbAnAnswerRow() {
        Host.signIn(3);
        Activity a = open(101);
        await(a, "相关想要");
        // Answer 202 starts with no thumbs. One tap by user 3 makes the count 1 and a second
        // brings it back to 0, and the store is checked both times.
        View row = rowWith(a.findViewById(R.id.list_rv), DAWEI);
        TextView count = (TextView) row.findViewById(R.id.thumbs_count_tv);
        assertEquals("0", count.getText().toString());

        tap(row.findViewById(R.id.thumbs_count_ll));
        assertTrue(Host.waitUntil(() -> "1".equals(count.getText().toString()), 5000));
        assertTrue(store().thumbers("answer", 202).contains(3));

        tap(row.findViewById(R.id.thumbs_count_ll));
        assertTrue(Host.waitUntil(() -> "0".equals(count.getText().toString()), 5000));
        assertFalse(store().thumbers("answer", 202).contains(3));
    }

    /**
     * User 1 sees the edit icon. User 2 does not, and user 2's share dialog offers report without
     * delete.
     */
    @Test
    public void onlyTheAuthorMayEditOrDeleteTheQuestion() {
        Host.signIn(1);
        Activity mine = open(101);
        await(mine, "相关想要");
        assertEquals(View.VISIBLE, mine.findViewById(R.id.edit_iv).getVisibility());

        Host.signIn(2);
        Activity others = open(101);
        await(others, "相关想要");
        assertEquals(View.GONE, others.findViewById(R.id.edit_iv).getVisibility());
        Screen.shareDialog(others);
        assertTrue(Host.texts(others).contains("举报"));
        assertFalse(Host.texts(others).contains("删除"));
    }
}
