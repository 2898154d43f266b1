/*
 * Drives the answer editor opened from QuestionDetailActivity under Robolectric, against the stub
 * server reached through Host, as signed-in user 3 on question 102. Each test opens the question,
 * waits for it to load, taps the answer button and works on the notes of the CreateAnswerActivity
 * that opens. Helpers fill in a product link through LinkActivity and drag a note with synthetic
 * touches. Results are read back from the stub store's answers, or from the question screen after
 * a pull to refresh.
 */
package com.lanvivik.android.question;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvivik.android.App;
import com.lanvivik.android.R;
import com.lanvivik.android.events.photoservice.UploadResultEvent;
import com.lanvivik.android.models.bizz.Answer;
import com.lanvivik.android.models.settings.ArticleBodyType;
import com.lanvivik.android.services.httpbody.ErrorResponse;
import com.lanvivik.android.ui.answer.CreateAnswerActivity;
import com.lanvivik.android.ui.plus.LinkActivity;
import com.lanvivik.android.ui.question.QuestionDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubs.server.Host;

import static com.lanvivik.android.question.Screen.await;
import static com.lanvivik.android.question.Screen.store;
import static com.lanvivik.android.question.Screen.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Answering a question with text, a photo and a product link, and the link check. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1600dp")
public class CreateAnswerTest {

    /**
     * Reset comes first so every test sees the same stored data; user 3 is then the author that
     * the first test searches the stored answers for.
     */
    @Before
    public void setUp() {
        Host.reset();
        Host.signIn(3);
    }

    private static CreateAnswerActivity answerScreen(QuestionDetailActivity question) {
        // The question's noun must be on screen before the answer button is tapped, so the editor
        // opens for a loaded question.
        await(question, "机械键盘");
        tap(question.findViewById(R.id.bottom_answer_ll));
        return Host.waitFor(CreateAnswerActivity.class, 3000);
    }

    /** The user types the address into LinkActivity and confirms; returns the link screen. */
    private static LinkActivity link(CreateAnswerActivity create, View note, String url) {
        // The title bar's right text is the confirm button. The screen is returned because only
        // the caller knows whether LinkActivity should have finished.
        tap(note.findViewById(R.id.changebutton_link_rl));
        LinkActivity link = Host.waitFor(LinkActivity.class, 3000);
        ((EditText) link.findViewById(R.id.link_info)).setText(url);
        tap(link.findViewById(R.id.normal_tittle_right_tv));
        return link;
    }

    /**
     * Sends a down at (5,5), then ten moves each a tenth of dy further, then an up at 5+dy, with
     * events one millisecond apart. For dy = -120 the moves go to y = -7, -19 and on to -115. A
     * negative dy lifts the note over the one above it.
     */
    private static void drag(View handle, float dy) {
        long t = SystemClock.uptimeMillis();
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        for (int i = 1; i <= 10; i++) {
            handle.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 5, 5 + dy * i / 10, 0));
        }
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 5, 5 + dy, 0));
        // The 300 ms of looper time let the drop settle before the caller reads the layout again.
        Host.runFor(300);
    }

    @Test
    public void answerWithTextPhotoAndShopLinkInDraggedOrderAppearsUnderTheQuestion() throws Exception {
        QuestionDetailActivity question = (QuestionDetailActivity) Screen.open(QuestionDetailActivity.class,
                QuestionDetailActivity.QUESTION_ID, 102);
        CreateAnswerActivity create = answerScreen(question);
        ViewGroup notes = (ViewGroup) create.findViewById(R.id.create_answer_drag_layout);
        View first = notes.getChildAt(0);
        ((EditText) first.findViewById(R.id.create_article_item_title)).setText("选静音红轴。");
        // Every test taps this before using the note's image or link buttons.
        tap(first.findViewById(R.id.changebutton_show_btn));

        // The photo button starts an activity for a result. The test answers it itself with a real
        // 300x200 JPEG written to the cache directory.
        tap(first.findViewById(R.id.changebutton_img_rl));
        File photo = new File(create.getCacheDir(), "keyboard.jpg");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ShadowActivity shadow = shadowOf(create);
        // Pairs the intent the photo button started with RESULT_OK and the file's Uri, as a picker
        // would return it.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        LinkActivity link = link(create, first, "https://item.taobao.com/item.htm?id=12345");
        // Text, photo and link make three notes. At this point the link sits at index 1 and the
        // photo at index 2.
        assertTrue(Host.waitUntil(() -> notes.getChildCount() == 3, 5000));
        assertTrue(link.isDestroyed());
        // Only the host of the pasted address is shown on the link note.
        assertEquals("item.taobao.com", ((TextView) notes.getChildAt(1).findViewById(R.id.link_show)).getText().toString());
        // Dragging the photo up by one note's height swaps it with the link. This gives text,
        // photo, link, which is the order the stored body is checked for.
        drag(notes.getChildAt(2).findViewById(R.id.drag_frame), -notes.getChildAt(1).getHeight());

        tap(create.findViewById(R.id.normal_tittle_right_tv));
        // Finishing is the sign that the post went through; the longer wait leaves room for the
        // photo upload.
        assertTrue(Host.waitUntil(create::isFinishing, 10000));

        Answer mine = null;
        // If several answers match, the last one seen is kept.
        for (Answer a : store().answers.values()) if (a.question.id == 102 && a.author.id == 3) mine = a;
        assertNotNull(mine);
        assertEquals(ArticleBodyType.text, mine.body.get(0).type);
        assertEquals(ArticleBodyType.photo, mine.body.get(1).type);
        // The item id is the id query value of the pasted address.
        assertEquals("12345", mine.body.get(2).link.linkBuy.itemID);
        Host.runFor(300);
        // After the refresh, the question screen must show the text and the link's label built
        // from the item id.
        Screen.pull((SwipeRefreshLayout) question.findViewById(R.id.swipe_refresh_layout));
        await(question, "选静音红轴。");
        await(question, "淘宝 12345");
    }

    /**
     * The address has a percent sign not followed by two hex digits. The refusal shows as a toast,
     * and LinkActivity stays open for another try.
     */
    @Test
    public void unsupportedLinkIsRefusedAndTheLinkScreenStays() {
        CreateAnswerActivity create = answerScreen((QuestionDetailActivity) Screen.open(QuestionDetailActivity.class,
                QuestionDetailActivity.QUESTION_ID, 102));
        View first = ((ViewGroup) create.findViewById(R.id.create_answer_drag_layout)).getChildAt(0);
        tap(first.findViewById(R.id.changebutton_show_btn));

        LinkActivity link = link(create, first, "example.com/%zz");

        assertTrue(Host.waitUntil(() -> "暂不支持该链接".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(!link.isFinishing());
    }

    /**
     * Sending with no content must fail with the toast and keep the editor open, leaving the store
     * at the four answers it had after reset. A second send with text adds the fifth.
     */
    @Test
    public void emptyAnswerIsRefusedAndTheEditorStaysForASecondSend() {
        CreateAnswerActivity create = answerScreen((QuestionDetailActivity) Screen.open(QuestionDetailActivity.class,
                QuestionDetailActivity.QUESTION_ID, 102));

        tap(create.findViewById(R.id.normal_tittle_right_tv));

        assertTrue(Host.waitUntil(() -> "发布建议失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(!create.isFinishing());
        assertEquals(4, store().answers.size());

        ((EditText) create.findViewById(R.id.create_article_item_title)).setText("选静音红轴。");
        // The activity-wide lookup above reaches the title of the editor's single starting note.
        tap(create.findViewById(R.id.normal_tittle_right_tv));
        assertTrue(Host.waitUntil(create::isFinishing, 5000));
        assertEquals(5, store().answers.size());
    }

    /**
     * The picked photo must be uploaded before the answer can be stored. A refused upload must end
     * in the failure toast, with the store still at four answers.
     */
    @Test
    public void aFailedPhotoUploadLeavesNoAnswerBehind() throws Exception {
        CreateAnswerActivity create = answerScreen((QuestionDetailActivity) Screen.open(QuestionDetailActivity.class,
                QuestionDetailActivity.QUESTION_ID, 102));
        View first = ((ViewGroup) create.findViewById(R.id.create_answer_drag_layout)).getChildAt(0);
        ((EditText) first.findViewById(R.id.create_article_item_title)).setText("选静音红轴。");
        tap(first.findViewById(R.id.changebutton_show_btn));
        tap(first.findViewById(R.id.changebutton_img_rl));
        File photo = new File(create.getCacheDir(), "keyboard.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ShadowActivity shadow = shadowOf(create);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        // Gives the picked photo looper time to reach its note before the send tap.
        Host.runFor(300);

        // The photo service turns the upload down before its own reply comes in.
        assertTrue(create.findViewById(R.id.normal_tittle_right_tv).performClick());
        // The event carries an ErrorResponse and is posted on the app's event bus right after the
        // send tap, ahead of any reply from the photo service.
        UploadResultEvent refused = new UploadResultEvent();
        refused.setEr(new ErrorResponse());
        App.getInstance().postEvent(refused);

        assertTrue(Host.waitUntil(() -> "发布建议失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Two more seconds let any later upload reply arrive; the count must still be four after
        // it.
        Host.runFor(2000);
        assertEquals(4, store().answers.size());
    }
}
