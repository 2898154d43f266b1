/*
 * Robolectric tests for asking and editing questions, checked against the questions, photos and
 * tokens in Host's Store. Asking goes from the create tab, or a directly started
 * CreateQuestionActivity, through words and an optional picture to the question screen. The first
 * test then follows the new question into the home tab's latest list. Editing question 101 goes
 * through editQuestion101 from its question screen. Refused and incomplete sends are checked
 * through toasts, the wait dialog and an unchanged store.
 */
package com.lanvivik.android.create;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvivik.android.R;
import com.lanvivik.android.models.bizz.BodyItem;
import com.lanvivik.android.models.bizz.Question;
import com.lanvivik.android.models.settings.ArticleBodyType;
import com.lanvivik.android.ui.home.HomeActivity;
import com.lanvivik.android.ui.home.QuestionsFragment;
import com.lanvivik.android.ui.plus.CreateQuestionActivity;
import com.lanvivik.android.ui.plus.EdittingQuestionActivity;
import com.lanvivik.android.ui.plus.PlusActivity;
import com.lanvivik.android.ui.question.QuestionDetailActivity;
import com.lanvivik.android.ui.tab.TabContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Host;
import stubs.server.Store;

import static com.lanvivik.android.create.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuestionTest {

    /**
     * A fresh Store from Host.reset in each setUp; newest() and the checks read it.
     */
    private Store store;

    @Before
    public void setUp() {
        store = Host.reset().store;
        Host.signIn(1);
    }

    /**
     * Returns the last value the map yields, or null when there are no questions; this is the
     * newest only if store.questions iterates in insertion order.
     */
    private Question newest() {
        Question q = null;
        for (Question each : store.questions.values()) q = each;
        return q;
    }

    @Test
    public void askFromTheCreateTabThenSeeItInLatestQuestions() throws Exception {
        PlusActivity plus = createTab();
        TabContainer tabs = started(TabContainer.class);
        tap(plus, R.id.create_question_ll);
        Activity ask = Host.waitFor(CreateQuestionActivity.class, 3000);
        // Opening the ask screen from the create tab sets the tab bar back to tab 0.
        assertEquals(0, tabs.getTabHost().getCurrentTab());
        type(ask, R.id.create_question_adjective_et, "好看的");
        type(ask, R.id.create_question_substantive_et, "台灯");
        type(ask, R.id.create_question_intro_et, "放在书桌上");
        tap(ask, R.id.create_question_show_image);
        // Row 1 of the image menu leads to a picture request, which answer() completes with a
        // 300x200 JPEG.
        tapRow(ask, 1);
        answer(ask, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg(300, 200))));
        QuestionDetailActivity detail = tapAndOpen(ask, R.id.normal_tittle_right_tv, QuestionDetailActivity.class);

        Question q = newest();
        // The Integer id is unboxed to compare with the int extra, which defaults to -1.
        assertEquals(q.id.intValue(), detail.getIntent().getIntExtra("QUESTION_ID", -1));
        assertEquals("好看的", q.adjective);
        assertEquals("台灯", q.noun);
        assertEquals(1, (int) q.author.id);
        assertEquals("放在书桌上", q.body.get(0).text);
        assertEquals(ArticleBodyType.photo, q.body.get(1).type);
        assertTrue(store.photos.containsKey(q.body.get(1).photo));
        assertTrue(ask.isFinishing());
        assertTrue(Host.waitUntil(() -> Host.texts(detail).contains("台灯"), 5000));

        detail.onBackPressed();
        Host.runFor(300);
        // Tab 0's activity is looked up by its LocalActivityManager id "0".
        HomeActivity home = (HomeActivity) tabs.getLocalActivityManager().getActivity("0");
        ((ViewGroup) ((ViewGroup) home.findViewById(R.id.viewpagertab)).getChildAt(0)).getChildAt(2).performClick();
        Host.runFor(300);
        Fragment page = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof QuestionsFragment) page = f;
        RecyclerView latest = (RecyclerView) page.getView().findViewById(R.id.list_rv);
        // Polls for up to 5 s until row 0 of the latest list exists and shows the new question's
        // id.
        assertTrue(Host.waitUntil(() -> latest.findViewHolderForAdapterPosition(0) != null && ("" + q.id).equals(((TextView)
                latest.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.feed_id_tv)).getText().toString()), 5000));
    }

    @Test
    public void incompleteWordsAreNotSent() {
        int before = store.questions.size();
        Activity ask = Host.start(new Intent(RuntimeEnvironment.getApplication(), CreateQuestionActivity.class));
        // An over-long adjective is refused with one toast.
        type(ask, R.id.create_question_adjective_et, "非常非常非常好看的台灯");
        type(ask, R.id.create_question_substantive_et, "台灯");
        tap(ask, R.id.normal_tittle_right_tv);
        assertEquals(1, ShadowToast.shownToastCount());
        type(ask, R.id.create_question_adjective_et, "好看的");
        // An empty noun is refused with create_info_not_complete, which makes the second toast.
        type(ask, R.id.create_question_substantive_et, "");
        tap(ask, R.id.normal_tittle_right_tv);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(ask.getString(R.string.create_info_not_complete), toast());
        Host.runFor(300);
        // After 300 ms the count is unchanged, so neither attempt stored a question.
        assertEquals(before, store.questions.size());
    }

    @Test
    public void refusedQuestionClosesTheWaitAndIsSentOnceAgain() throws Exception {
        Activity ask = Host.start(new Intent(RuntimeEnvironment.getApplication(), CreateQuestionActivity.class));
        type(ask, R.id.create_question_adjective_et, "好看的");
        type(ask, R.id.create_question_substantive_et, "台灯");
        tap(ask, R.id.create_question_show_image);
        tapRow(ask, 1);
        answer(ask, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg(300, 200))));
        store.tokens.clear(); // the server has ended the session
        tap(ask, R.id.normal_tittle_right_tv);
        // The refused send shows server_error, closes the wait dialog and keeps the screen open.
        assertTrue(Host.waitUntil(() -> ask.getString(R.string.server_error).equals(toast()), 5000));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ask.isFinishing());

        // A new sign-in restores a token, and the same screen sends again.
        Host.signIn(1);
        tapAndOpen(ask, R.id.normal_tittle_right_tv, QuestionDetailActivity.class);
        // The stored question has a single body item, the picture, with no intro text.
        assertEquals(1, newest().body.size());
    }

    /** Opens the edit screen of question 101 (asked by user 1) from its question screen. */
    private Activity editQuestion101() {
        Activity detail = open(new Intent(RuntimeEnvironment.getApplication(),
                QuestionDetailActivity.class).putExtra("QUESTION_ID", 101));
        // Waits up to 5 s for the edit button, which appears once the question screen has loaded.
        assertTrue(Host.waitUntil(() -> detail.findViewById(R.id.edit_iv).isShown(), 5000));
        tap(detail, R.id.edit_iv);
        return Host.waitFor(EdittingQuestionActivity.class, 3000);
    }

    @Test
    public void editWordsAndReplaceThePhoto() throws Exception {
        // Gives question 101 a photo body item under the key pold, so the edit screen opens with a
        // picture.
        store.photos.put("pold", new byte[]{1, 2, 3});
        BodyItem old = new BodyItem();
        old.type = ArticleBodyType.photo;
        old.photo = "pold";
        store.question(101).body.add(old);
        Activity edit = editQuestion101();
        assertEquals(store.question(101).adjective, ((EditText) edit.findViewById(R.id.create_question_adjective_et)).getText().toString());
        type(edit, R.id.create_question_substantive_et, "背包");
        tap(edit, R.id.create_question_show_image);
        // Row 0 and then row 1 of the image menu, answered with a new 200x200 JPEG, leave the
        // body's photo at position 1 under a new key that is in the store.
        tapRow(edit, 0);
        tap(edit, R.id.create_question_show_image);
        tapRow(edit, 1);
        answer(edit, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg(200, 200))));
        tap(edit, R.id.normal_tittle_right_tv);

        assertTrue(Host.waitUntil(edit::isFinishing, 10000));
        // Success shows feed_back_success, and the screen finishes within 10 s.
        assertEquals(edit.getString(R.string.feed_back_success), toast());
        Question q = store.question(101);
        assertEquals("背包", q.noun);
        assertEquals(2, q.body.size());
        assertEquals(ArticleBodyType.photo, q.body.get(1).type);
        assertNotEquals("pold", q.body.get(1).photo);
        assertTrue(store.photos.containsKey(q.body.get(1).photo));
    }

    @Test
    public void unchangedOrEmptiedQuestionIsNotSent() {
        String adjective = store.question(101).adjective;
        Activity edit = editQuestion101();
        // Sending without changes gives modify_no_change.
        tap(edit, R.id.normal_tittle_right_tv);
        assertEquals(edit.getString(R.string.modify_no_change), toast());
        // Emptying the adjective gives create_info_not_complete, and 101's adjective stays as
        // stored.
        type(edit, R.id.create_question_adjective_et, "");
        tap(edit, R.id.normal_tittle_right_tv);
        assertEquals(edit.getString(R.string.create_info_not_complete), toast());
        Host.runFor(300);
        assertEquals(adjective, store.question(101).adjective);
        assertFalse(edit.isFinishing());
    }
}
