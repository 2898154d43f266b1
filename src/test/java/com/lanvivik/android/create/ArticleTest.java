/*
 * Robolectric tests that drive the article editor screens and then check what Host's Store holds
 * after a send. setUp resets Host and signs in user 1. Each test opens an editor with picture
 * files through editor(), or opens one from an article screen through editArticle301(). It then
 * works on the editor's numbered blocks through block() and dragUp(). cropDone and addLink walk
 * through a child screen and wait for the editor to be current again. Screens supplies tap, type,
 * toast, tapAndOpen and jpeg, and the tests read the saved result back through the ARTICLE_ID
 * extra of the detail screen that opens.
 */
package com.lanvivik.android.create;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.lanvivik.android.App;
import com.lanvivik.android.R;
import com.lanvivik.android.data.SharedPreferenceManager;
import com.lanvivik.android.data.account.UserManager;
import com.lanvivik.android.events.photoservice.UploadResultEvent;
import com.lanvivik.android.models.bizz.Article;
import com.lanvivik.android.models.bizz.BodyItem;
import com.lanvivik.android.models.settings.ArticleBodyType;
import com.lanvivik.android.services.httpbody.ErrorResponse;
import com.lanvivik.android.ui.article.ArticleDetailActivity;
import com.lanvivik.android.ui.plus.ArticlePreviewActivity;
import com.lanvivik.android.ui.plus.CreateArticleActivity;
import com.lanvivik.android.ui.plus.EdittingArticleActivity;
import com.lanvivik.android.ui.plus.LinkActivity;
import com.lanvivik.android.ui.tab.TabContainer;
import com.lanvivik.android.widget.article.DragLinearLayout;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import stubs.server.Host;
import stubs.server.Store;

import static com.lanvivik.android.create.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode lets the JPEG files from jpeg() decode to real bitmaps in the crop, cover
 * and picture blocks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArticleTest {

    /**
     * Replaced in setUp by the Store of a fresh Host.reset(), so counts such as
     * store.photos.size() and store.articles.size() start from the reset state in every test.
     */
    private Store store;

    @Before
    public void setUp() {
        // The reset has to come before signIn so the signed-in user belongs to the new store; user
        // 1 is the author whose name previewThenPublish expects on the preview.
        store = Host.reset().store;
        Host.signIn(1);
    }

    /**
     * Passes the picture paths in argument order under IMAGE_PATH_LIST, starts the editor, runs
     * Host for 200 ms so posted start-up work can run, and returns the CreateArticleActivity
     * instance that Screens.started finds.
     */
    private CreateArticleActivity editor(File... pictures) {
        ArrayList<String> paths = new ArrayList<>();
        for (File f : pictures) paths.add(f.getPath());
        Host.start(new Intent(RuntimeEnvironment.getApplication(), CreateArticleActivity.class)
                .putStringArrayListExtra(CreateArticleActivity.IMAGE_PATH_LIST, paths));
        Host.runFor(200);
        return started(CreateArticleActivity.class);
    }

    /** The view of the editor's block at the position (0 is the cover and title). */
    private static View block(Activity editor, int position) {
        // Positions count every child of the drag layout, so they shift whenever a block is added
        // or deleted: after a text block is added from block 1's menu, the new block is at 2.
        return ((DragLinearLayout) editor.findViewById(R.id.create_article_drag_layout)).getChildAt(position);
    }

    /** Drags the block at the position by its handle over the block above it. */
    private static void dragUp(Activity editor, int position) {
        View handle = block(editor, position).findViewById(R.id.drag_frame);
        // The gesture starts at y 500 and ends one block-height higher, so it moves past exactly
        // the upper neighbour: if that block is 120 high, the finger goes from 500 to 380.
        float y = 500, to = y - block(editor, position - 1).getHeight();
        // Down, move and up are sent in that order to the drag_frame handle, with event times of
        // 0, 50 and 100 ms.
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, to, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, to, 0));
        // Gives the layout 300 ms to settle before any position is read again.
        Host.runFor(300);
    }

    @Test
    public void writeAndPublish() throws Exception {
        CreateArticleActivity editor = editor(jpeg(400, 300), jpeg(200, 200));
        cropDone(editor);
        type(editor, R.id.create_article_tittle_intro, "周末露营");
        ((EditText) block(editor, 1).findViewById(R.id.create_article_item_title)).setText("带了帐篷");
        // Shows block 1's menu, which holds the link, text and picture entries used next.
        block(editor, 1).findViewById(R.id.changebutton_show_btn).performClick();
        addLink(editor, block(editor, 1), "https://shop.example/tent");
        block(editor, 1).findViewById(R.id.changebutton_intro_rl).performClick();
        // After the link and the new text block are added, position 2 holds the new text, 3 the
        // link, and 4 and 5 the two picture blocks.
        Host.runFor(300);
        ((EditText) block(editor, 2).findViewById(R.id.create_article_item_title)).setText("还有睡袋");
        // Deleting 5 leaves one picture block, and dragging 3 up puts the link before the second
        // text, which gives the body order text, link, text, photo asserted below.
        block(editor, 5).findViewById(R.id.create_article_iv_delete).performClick();
        dragUp(editor, 3);
        // Host.texts lists the visible texts in screen order, so this pins both the header labels
        // and the block order after the drag; the link block shows only the host name, not the
        // full address.
        assertEquals(Arrays.asList("取消", "发送", "预览", "周末露营", "带了帐篷", "链接", "拍照", "图片", "文字", "shop.example", "删除", "还有睡袋", "删除"), Host.texts(editor));
        // tapAndOpen taps send and returns the detail screen that opens. Its ARTICLE_ID extra,
        // read with -1 as the default, names the saved article in the store.
        ArticleDetailActivity detail = tapAndOpen(editor, R.id.create_article_tittle_send, ArticleDetailActivity.class);
        Article a = store.article(detail.getIntent().getIntExtra("ARTICLE_ID", -1));
        assertEquals("周末露营", a.title);
        assertTrue(store.photos.containsKey(a.coverURL));
        assertEquals(4, a.body.size());
        assertEquals("带了帐篷", a.body.get(0).text);
        assertEquals("https://shop.example/tent", a.body.get(1).link.url);
        assertEquals("还有睡袋", a.body.get(2).text);
        assertEquals(ArticleBodyType.photo, a.body.get(3).type);
        assertTrue(store.photos.containsKey(a.body.get(3).photo));
        // Two photos are stored: the cropped cover and the one picture block left; the deleted
        // block's picture is not among them.
        assertEquals(2, store.photos.size());
    }

    @Test
    public void aFailedPhotoUploadLeavesNoArticleBehindAndTheBlocksForASecondSend() throws Exception {
        CreateArticleActivity editor = editor(jpeg(200, 200));
        type(editor, R.id.create_article_tittle_intro, "桌面");
        // The article count is taken before the send so the later check can show that nothing was
        // added.
        int articles = store.articles.size();
        // The photo service turns the cover down before its own reply comes in.
        assertTrue(editor.findViewById(R.id.create_article_tittle_send).performClick());
        // The refusal is an UploadResultEvent whose error is set, posted through the app's event
        // bus like a reply from the photo service.
        UploadResultEvent refused = new UploadResultEvent();
        refused.setEr(new ErrorResponse());
        App.getInstance().postEvent(refused);
        // Three seconds let the editor handle the refusal and anything still in flight before the
        // store and the screen are checked.
        Host.runFor(3000);
        assertEquals(articles, store.articles.size());
        assertFalse(editor.isFinishing());

        ((EditText) block(editor, 1).findViewById(R.id.create_article_item_title)).setText("一盏新台灯");
        ArticleDetailActivity detail = tapAndOpen(editor, R.id.create_article_tittle_send, ArticleDetailActivity.class);
        Article a = store.article(detail.getIntent().getIntExtra("ARTICLE_ID", -1));
        assertEquals("一盏新台灯", a.body.get(0).text);
        assertEquals(ArticleBodyType.photo, a.body.get(1).type);
    }

    /** The crop screen the editor opened is done; its square goes back to the editor as the cover. */
    private static void cropDone(Activity editor) {
        // Waits up to 3 s for the crop screen, then 300 ms so it settles before done is tapped.
        CropImageActivity crop = Host.waitFor(CropImageActivity.class, 3000);
        Host.runFor(300);
        tap(crop, R.id.btn_done);
        // waitUntil reports whether the editor became current within 3 s; the assertTrue turns a
        // timeout into a test failure.
        assertTrue(Host.waitUntil(() -> Host.current() == editor, 3000));
    }

    /** The user adds a link block from the block's menu: LinkActivity, its address, confirm. */
    private static void addLink(Activity editor, View block, String url) {
        // The block's menu must already be shown through changebutton_show_btn; each caller clicks
        // it first.
        block.findViewById(R.id.changebutton_link_rl).performClick();
        LinkActivity link = Host.waitFor(LinkActivity.class, 3000);
        type(link, R.id.link_info, url);
        tap(link, R.id.normal_tittle_right_tv);
        // The editor is current again only once LinkActivity has accepted the address and closed.
        assertTrue(Host.waitUntil(() -> Host.current() == editor, 3000));
    }

    @Test
    public void previewThenPublish() throws Exception {
        CreateArticleActivity editor = editor(jpeg(200, 200));
        type(editor, R.id.create_article_tittle_intro, "桌面");
        ((EditText) block(editor, 1).findViewById(R.id.create_article_item_title)).setText("一盏新台灯");
        tap(editor, R.id.create_article_tittle_preview);
        ArticlePreviewActivity preview = Host.waitFor(ArticlePreviewActivity.class, 3000);
        // The preview shows the title, the text and the name of the signed-in user 1 from the
        // store.
        assertTrue(Host.texts(preview).containsAll(Arrays.asList("桌面", "一盏新台灯", store.user(1).name)));
        // Publishing from the preview's right title button closes both the preview and the editor
        // underneath it.
        ArticleDetailActivity detail = tapAndOpen(preview, R.id.normal_tittle_right_tv, ArticleDetailActivity.class);
        assertTrue(editor.isFinishing());
        assertTrue(preview.isFinishing());
        Article a = store.article(detail.getIntent().getIntExtra("ARTICLE_ID", -1));
        assertEquals("桌面", a.title);
        assertEquals("一盏新台灯", a.body.get(0).text);
        assertTrue(store.photos.containsKey(a.body.get(1).photo));
        // The detail screen fills in the text after it opens, so the check polls for up to 5 s.
        assertTrue(Host.waitUntil(() -> Host.texts(detail).contains("一盏新台灯"), 5000));
    }

    @Test
    public void coverTextAndTitleAreNeededAndCancelDropsTheArticle() throws Exception {
        CreateArticleActivity editor = editor(jpeg(300, 200));
        // Cancelling the crop leaves the editor without a cover, so the first send is refused with
        // article_need_tittle_pic even though the picture block is still there.
        CropImageActivity crop = Host.waitFor(CropImageActivity.class, 3000);
        Host.runFor(300);
        tap(crop, R.id.btn_cancel);
        tap(editor, R.id.create_article_tittle_send);
        assertEquals(editor.getString(R.string.article_need_tittle_pic), toast());

        tap(editor, R.id.create_article_change_tittle);
        // The change-cover button opens a dialog. Its positive button leads to a picture request,
        // which answer() completes with a 300x300 JPEG, and the editor then opens the crop screen
        // again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.runFor(50);
        answer(editor, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg(300, 300))));
        cropDone(editor);
        // With a single starting picture, block 2 is its picture block. Deleting it leaves only
        // the empty text block, so send now reports please_write_some_thing ahead of the missing
        // title.
        block(editor, 2).findViewById(R.id.create_article_iv_delete).performClick();
        tap(editor, R.id.create_article_tittle_send);
        assertEquals(editor.getString(R.string.please_write_some_thing), toast());
        ((EditText) block(editor, 1).findViewById(R.id.create_article_item_title)).setText("正文");
        tap(editor, R.id.create_article_tittle_preview);
        assertEquals(editor.getString(R.string.article_need_tittle), toast());

        // The back button lists the 删除画报 row; tapping row 0 discards the draft, the editor
        // finishes, and the store holds 2 articles.
        tap(editor, R.id.create_article_tittle_bac);
        assertTrue(Host.texts(editor).contains("删除画报"));
        tapRow(editor, 0);
        assertTrue(editor.isFinishing());
        assertEquals(2, store.articles.size());
    }

    @Test
    public void linkBlockNeedsAWebAddress() throws Exception {
        CreateArticleActivity editor = editor(jpeg(200, 200));
        block(editor, 1).findViewById(R.id.changebutton_show_btn).performClick();
        block(editor, 1).findViewById(R.id.changebutton_link_rl).performClick();
        LinkActivity link = Host.waitFor(LinkActivity.class, 3000);
        // An empty address gives link_empty. showedToast checks that this toast was shown at some
        // point rather than being the latest.
        tap(link, R.id.normal_tittle_right_tv);
        assertTrue(ShadowToast.showedToast(link.getString(R.string.link_empty)));
        type(link, R.id.link_info, "not a link");
        tap(link, R.id.normal_tittle_right_tv);
        // An address that is not a web address gives link_format_error, and LinkActivity stays
        // open.
        assertEquals(link.getString(R.string.link_format_error), toast());
        assertFalse(link.isFinishing());
        // The left title button closes LinkActivity without setting a result intent, so the editor
        // gets no link.
        tap(link, R.id.normal_tittle_left_tv);
        assertTrue(link.isFinishing());
        assertNull(shadowOf(link).getResultIntent());
    }

    @Test
    public void blocksStopAtFifteenOfEachKind() throws Exception {
        File picture = jpeg(200, 200);
        File[] fifteen = new File[15];
        // All fifteen entries are the same File object, so the editor gets the same path fifteen
        // times.
        Arrays.fill(fifteen, picture);
        CreateArticleActivity editor = editor(fifteen);
        View first = block(editor, 1);
        first.findViewById(R.id.changebutton_show_btn).performClick();
        // With fifteen picture blocks, both picture entries in the menu are refused with
        // max_select_image_count.
        first.findViewById(R.id.changebutton_img_rl).performClick();
        assertEquals(editor.getString(R.string.max_select_image_count), toast());
        first.findViewById(R.id.changebutton_photo_rl).performClick();
        assertEquals(editor.getString(R.string.max_select_image_count), toast());
        // The editor starts with one text block, so 14 more make fifteen.
        for (int i = 0; i < 14; i++) first.findViewById(R.id.changebutton_intro_rl).performClick();
        // 1 cover block + 1 starting text + 15 pictures + 14 added texts = 31 children.
        assertEquals(1 + 1 + 15 + 14, ((DragLinearLayout) editor.findViewById(R.id.create_article_drag_layout)).getChildCount());
        first.findViewById(R.id.changebutton_intro_rl).performClick();
        assertEquals(editor.getString(R.string.max_select_text_count), toast());
        // Each link goes through LinkActivity; the sixteenth attempt is refused with
        // max_select_link_count before that screen opens.
        for (int i = 0; i < 15; i++) addLink(editor, first, "https://shop.example/" + i);
        first.findViewById(R.id.changebutton_link_rl).performClick();
        assertEquals(editor.getString(R.string.max_select_link_count), toast());
        // 31 children plus 15 link blocks = 46; the refused text and link attempts added none.
        assertEquals(1 + 1 + 15 + 14 + 15, ((DragLinearLayout) editor.findViewById(R.id.create_article_drag_layout)).getChildCount());
    }

    /** Opens the edit screen of article 301 (written by user 3, with a cover) from its article screen. */
    private EdittingArticleActivity editArticle301() throws Exception {
        // Signing in as user 3, the author of article 301, is what the test waits on when it looks
        // for edit_iv on the article screen.
        Host.signIn(3);
        // Stores real JPEG bytes under the key pcover and points article 301's cover at that key,
        // so the edit screen can load a cover.
        store.photos.put("pcover", Files.readAllBytes(jpeg(200, 200).toPath()));
        store.article(301).coverURL = "pcover";
        ArticleDetailActivity detail = (ArticleDetailActivity) open(new Intent(RuntimeEnvironment.getApplication(),
                ArticleDetailActivity.class).putExtra("ARTICLE_ID", 301));
        // The edit button is waited for, up to 5 s, because the article screen shows it only after
        // loading.
        assertTrue(Host.waitUntil(() -> detail.findViewById(R.id.edit_iv).isShown(), 5000));
        tap(detail, R.id.edit_iv);
        return Host.waitFor(EdittingArticleActivity.class, 3000);
    }

    @Test
    public void editMyArticle() throws Exception {
        EdittingArticleActivity editor = editArticle301();
        // The first body text is kept before editing so the check can find it again at position 0.
        String text = store.article(301).body.get(0).text;
        assertEquals(store.article(301).title, ((EditText) editor.findViewById(R.id.create_article_tittle_intro)).getText().toString());
        type(editor, R.id.create_article_tittle_intro, "露营装备");
        View first = block(editor, 1);
        first.findViewById(R.id.changebutton_show_btn).performClick();
        addLink(editor, first, "https://shop.example/stove");
        // A text block added from block 1's menu lands at position 2, ahead of the link that was
        // added first, so the saved body reads old text, new text, link.
        first.findViewById(R.id.changebutton_intro_rl).performClick();
        ((EditText) block(editor, 2).findViewById(R.id.create_article_item_title)).setText("还带了炉子");
        tap(editor, R.id.create_article_tittle_send);

        // The editor finishing within 10 s marks the end of the save.
        assertTrue(Host.waitUntil(editor::isFinishing, 10000));
        Article a = store.article(301);
        assertEquals("露营装备", a.title);
        assertEquals(3, a.body.size());
        assertEquals(text, a.body.get(0).text);
        assertEquals("还带了炉子", a.body.get(1).text);
        assertEquals("https://shop.example/stove", a.body.get(2).link.url);
    }

    @Test
    public void emptiedTextBlockIsNotSentAgain() throws Exception {
        EdittingArticleActivity editor = editArticle301();
        String text = store.article(301).body.get(0).text;
        ((EditText) block(editor, 1).findViewById(R.id.create_article_item_title)).setText("");
        tap(editor, R.id.create_article_tittle_send);

        assertTrue(Host.waitUntil(editor::isFinishing, 10000));
        // No body item still carries the old text after the save.
        for (BodyItem item : store.article(301).body) assertNotEquals(text, item.text);
    }

    @Test
    public void publishingGoesOnWhileAnotherScreenIsShown() throws Exception {
        CreateArticleActivity editor = editor(jpeg(200, 200));
        type(editor, R.id.create_article_tittle_intro, "桌面");
        ((EditText) block(editor, 1).findViewById(R.id.create_article_item_title)).setText("一盏新台灯");
        // Sets the tags-shown flag for the current user before TabContainer is started over the
        // editor.
        SharedPreferenceManager.setHaveShownTags(RuntimeEnvironment.getApplication(), UserManager.getInstance().getCurrentUser(), true);
        // The click and the start of TabContainer both run while this thread holds the store's
        // monitor, so any server code that locks store waits until both have happened.
        synchronized (store) { // while the upload is under way, a push notification opens the tabs over the editor
            editor.findViewById(R.id.create_article_tittle_send).performClick();
            Host.start(new Intent(RuntimeEnvironment.getApplication(), TabContainer.class));
        }
        // The article screen still opens within 10 s, although the tabs were started above the
        // editor.
        ArticleDetailActivity detail = Host.waitFor(ArticleDetailActivity.class, 10000);
        assertEquals("桌面", store.article(detail.getIntent().getIntExtra("ARTICLE_ID", -1)).title);
        assertTrue(editor.isFinishing());
    }
}
