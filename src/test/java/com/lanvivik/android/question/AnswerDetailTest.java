/*
 * Robolectric tests for the answer screen, using helpers from Screen to open the screen, wait for
 * texts, tap, rotate and reach the stub Store. Each test resets Host, then seeds comments, a link
 * or a sign-in before opening answer 201. It checks both what the screen shows and what the Store
 * holds. Some tests hold the Store's lock around taps and screen changes so those steps happen
 * before the stub can answer. This covers taps made before the answer loads and a save that
 * completes while another screen is in front.
 */
package com.lanvivik.android.question;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvivik.android.R;
import com.lanvivik.android.models.bizz.Answer;
import com.lanvivik.android.models.bizz.BodyItem;
import com.lanvivik.android.models.bizz.Link;
import com.lanvivik.android.models.settings.ArticleBodyType;
import com.lanvivik.android.ui.answer.AnswerDetailActivity;
import com.lanvivik.android.ui.answer.EdittingAnswerActivity;
import com.lanvivik.android.ui.article.BrowserLinkPopupFragment;
import com.lanvivik.android.ui.comment.CommentsPopupFragment;
import com.lanvivik.android.ui.profile.UserProfileActivity;
import com.lanvivik.android.ui.support.AboutActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Host;

import static com.lanvivik.android.question.Screen.await;
import static com.lanvivik.android.question.Screen.rowWith;
import static com.lanvivik.android.question.Screen.store;
import static com.lanvivik.android.question.Screen.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One answer: its screen, thumbs, comments, links, editing and deleting it, its author's profile. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class AnswerDetailTest {

    static final String BODY = "三十升左右的轻量包就够了，背负系统要试背。";  // answer 201 by 丽丽 (2) to question 101

    @Before
    public void setUp() {
        Host.reset();
    }

    /**
     * Opens the answer screen with the id under ANSWER_ID and waits for 登山包 before returning.
     */
    private static Activity open(int id) {
        Activity a = Screen.open(AnswerDetailActivity.class, AnswerDetailActivity.ANSWER_ID, id);
        await(a, "登山包");
        return a;
    }

    /**
     * Looks up the fragment in a container id, which tells whether the comments or browser popup
     * is showing.
     */
    private static Fragment popup(Activity a, int container) {
        return ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(container);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void answerShowsBodyAuthorQuestionAndComments() {
        // Seeds two comments by user 1. The bottom count must read 2, and the newest comment, 谢谢,
        // must be the first inline row.
        Screen.comments(201, 1, "有道理", "谢谢");
        Activity a = open(201);

        await(a, BODY);
        await(a, "谢谢");
        assertTrue(Host.texts(a).contains("丽丽"));
        assertTrue(Host.texts(a).contains("轻便"));
        assertEquals("2", text(a, R.id.bottom_comment_tv));
        LinearLayout inline = (LinearLayout) a.findViewById(R.id.comment_items_ll);
        assertNotNull(rowWith(inline.getChildAt(0), "谢谢"));
    }

    @Test
    public void answerShownBelowAnotherKeepsItsOwnBodyAndComments() {
        Screen.comments(201, 1, "有道理", "谢谢");
        Activity below = open(201);
        await(below, "谢谢");

        // Opens answer 202 on top and waits for its author. The first screen must keep answer
        // 201's body and comments and never show 202's author.
        await(open(202), QuestionDetailTest.DAWEI);
        Host.runFor(300);

        assertTrue(Host.texts(below).contains(BODY));
        assertTrue(Host.texts(below).contains("谢谢"));
        assertFalse(Host.texts(below).contains(QuestionDetailTest.DAWEI));
    }

    @Test
    public void turnedScreenShowsItsAnswerOnceWithItsComments() {
        Screen.comments(201, 1, "有道理", "谢谢");
        Activity a = Screen.rotate(open(201));

        await(a, "谢谢");
        // After the turn the body must appear exactly once, not twice from a second load.
        assertEquals(1, Screen.count(Host.texts(a), BODY));
    }

    @Test
    public void thumbAndUnthumbFromTheAnswerScreenOnceItHasArrived() {
        Host.signIn(3);
        Activity a;
        // Holding the store's lock keeps the answer from arriving, so these taps reach a screen
        // that is still loading.
        synchronized (store()) {
            a = Screen.open(AnswerDetailActivity.class, AnswerDetailActivity.ANSWER_ID, 201);
            // Taps before the answer has arrived do nothing.
            tap(a.findViewById(R.id.elem_question_item_view));
            tap(a.findViewById(R.id.bottom_thumb_ll));
            tap(a.findViewById(R.id.bottom_comment_ll));
        }
        await(a, BODY);
        // The early comment tap must not have opened the comments popup.
        assertNull(popup(a, R.id.comments_fragment));
        View icon = a.findViewById(R.id.bottom_thumb_iv);

        tap(a.findViewById(R.id.bottom_thumb_ll));
        // Thumbing sets the count to 1, activates the icon and records user 3 as a thumber; the
        // second tap brings the count back to 0.
        assertTrue(Host.waitUntil(() -> "1".equals(text(a, R.id.bottom_thumb_tv)), 5000));
        assertTrue(icon.isActivated());
        assertTrue(store().thumbers("answer", 201).contains(3));

        tap(a.findViewById(R.id.bottom_thumb_ll));
        assertTrue(Host.waitUntil(() -> "0".equals(text(a, R.id.bottom_thumb_tv)), 5000));
        assertFalse(icon.isActivated());
    }

    @Test
    public void commentsPopupPagesOlderCommentsAndPostsANewOne() throws Exception {
        // Builds 评论1 to 评论12. The popup's first page of 10 items then leaves two older comments
        // for the pull.
        String[] twelve = new String[12];
        for (int i = 0; i < 12; i++) twelve[i] = "评论" + (i + 1);
        Screen.comments(201, 1, twelve);
        Host.signIn(3);
        Activity a = open(201);
        await(a, "评论12");

        tap(a.findViewById(R.id.bottom_comment_ll));
        assertTrue(Host.waitUntil(() -> popup(a, R.id.comments_fragment) instanceof CommentsPopupFragment, 3000));
        RecyclerView list = (RecyclerView) a.findViewById(R.id.list_rv);
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 10, 5000));
        // Pulling loads the older page, giving 10 + 2 = 12 items. After scrolling to the top, the
        // first row is the oldest, 评论1.
        Screen.pull((SwipeRefreshLayout) a.findViewById(R.id.swipe_refresh_layout));
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 12, 5000));
        list.scrollToPosition(0);
        Host.runFor(100);
        assertNotNull(rowWith(list.getChildAt(0), "评论1"));

        ((EditText) a.findViewById(R.id.message_container_et)).setText("我也这么选");
        tap(a.findViewById(R.id.send_message_tv));
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 13, 5000));
        // The new comment is stored at index 12, after the twelve seeded ones.
        assertEquals("我也这么选", store().commentsOf("answer", 201).get(12).body);
        tap(a.findViewById(R.id.comments_fragment_close_iv));
        Host.runFor(1000);

        // After the popup closes, the screen's count and inline rows show all 13 comments, newest
        // first: the new comment, then 评论12.
        assertEquals("13", text(a, R.id.bottom_comment_tv));
        LinearLayout inline = (LinearLayout) a.findViewById(R.id.comment_items_ll);
        assertEquals(13, inline.getChildCount());
        assertNotNull(rowWith(inline.getChildAt(0), "我也这么选"));
        assertNotNull(rowWith(inline.getChildAt(1), "评论12"));
    }

    @Test
    public void commentsPageThatFailedIsAskedForAgainOnThePull() throws Exception {
        Screen.comments(201, 99, "有道理");  // no user 99: the page fails
        Host.signIn(3);
        Activity a = open(201);
        tap(a.findViewById(R.id.bottom_comment_ll));
        Host.runFor(500);

        // Gives the seeded comment a valid author so the retried page succeeds. The pull must then
        // request the failed page again and list 1 item.
        store().commentsOf("answer", 201).get(0).author.id = 1;
        Screen.pull((SwipeRefreshLayout) a.findViewById(R.id.swipe_refresh_layout));

        RecyclerView list = (RecyclerView) a.findViewById(R.id.list_rv);
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 1, 5000));
    }

    @Test
    public void commentsPopupLoadsAndPostsAfterTheScreenTurns() {
        Screen.comments(201, 1, "有道理", "谢谢");
        Host.signIn(3);
        Activity before = open(201);
        tap(before.findViewById(R.id.bottom_comment_ll));
        Host.runFor(300);

        // The popup opened before the turn must still load both comments after it and still post:
        // the list goes from 2 to 3 items, and the new comment is stored at index 2.
        Activity a = Screen.rotate(before);
        RecyclerView list = (RecyclerView) a.findViewById(R.id.list_rv);
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 2, 5000));
        ((EditText) a.findViewById(R.id.message_container_et)).setText("我也这么选");
        tap(a.findViewById(R.id.send_message_tv));
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 3, 5000));
        assertEquals("我也这么选", store().commentsOf("answer", 201).get(2).body);
    }

    @Test
    public void plainLinkInTheBodyOpensTheBrowserPopupWhichStillOpensElsewhereAfterATurn() {
        // Appends a link body item to the stored answer. Its domain is the text the screen shows.
        Answer stored = store().answer(201);
        BodyItem item = Screen.item(ArticleBodyType.link);
        item.link = new Link();
        item.link.id = 7;
        item.link.url = "https://example.com/tent";
        item.link.domain = "example.com";
        stored.body.add(item);
        Activity a = open(201);
        await(a, "example.com");

        // Taps the grandparent of the domain text, which is the view that opens the link.
        tap((View) rowWith(a.findViewById(R.id.body_items_view), "example.com").getParent().getParent());

        assertTrue(Host.waitUntil(() -> popup(a, R.id.browser_fragment) instanceof BrowserLinkPopupFragment, 3000));

        Activity turned = Screen.rotate(a);
        // performClick returns true only when a click listener is set. After the turn, the button
        // must still start an ACTION_VIEW intent for the link's url.
        assertTrue(turned.findViewById(R.id.open_with_other_browsers_iv).performClick());
        Intent other = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals("https://example.com/tent", other.getDataString());
    }

    @Test
    public void myAnswerIsEditedAndSavedOthersHaveNoEditButton() {
        Host.signIn(3);
        // User 3 is not the author of answer 201, so the edit button is GONE.
        assertEquals(View.GONE, open(201).findViewById(R.id.edit_iv).getVisibility());

        Host.signIn(2);
        Activity a = open(201);
        tap(a.findViewById(R.id.edit_iv));
        EdittingAnswerActivity edit = Host.waitFor(EdittingAnswerActivity.class, 3000);
        EditText text = (EditText) edit.findViewById(R.id.create_article_item_title);
        assertEquals(BODY, text.getText().toString());
        text.setText("四十升的也行。");
        Activity elsewhere;
        // The save tap and the start of another screen happen under the store's lock, so the reply
        // arrives while the editor is not in front.
        synchronized (store()) {
            tap(edit.findViewById(R.id.normal_tittle_right_tv));
            // The user goes to another screen before the answer is saved, and comes back after.
            elsewhere = Host.start(new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class));
        }
        // Runs the Host for 1000 before closing the other screen. The editor must then finish, and
        // the store's first body item must hold the new text.
        Host.runFor(1000);
        elsewhere.finish();

        assertTrue(Host.waitUntil(edit::isFinishing, 5000));
        assertEquals("四十升的也行。", store().answer(201).body.get(0).text);
    }

    @Test
    public void myAnswerIsDeletedFromTheShareDialog() {
        Host.signIn(2);
        Activity a = open(201);

        // The author's share dialog offers 删除. Choosing it must finish the screen, show the 删除成功
        // toast and remove answer 201 from the store.
        Screen.tapCell(Screen.shareDialog(a), "删除");

        assertTrue(Host.waitUntil(a::isFinishing, 5000));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(store().answers.containsKey(201));
    }

    @Test
    public void avatarOpensTheAuthorsProfile() {
        Host.signIn(3);
        Activity a = open(201);

        tap(a.findViewById(R.id.elem_user).findViewById(R.id.avatar));

        UserProfileActivity profile = Host.waitFor(UserProfileActivity.class, 3000);
        assertNotNull(profile);
        // The author row's avatar opens the profile of user 2, the answer's author.
        assertEquals(2, profile.getIntent().getIntExtra("userId", -1));
    }
}
