package com.lanvivik.android.create;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.lanvivik.android.R;
import com.lanvivik.android.models.bizz.Article;
import com.lanvivik.android.models.settings.ArticleBodyType;
import com.lanvivik.android.ui.article.ArticleDetailActivity;
import com.lanvivik.android.ui.plus.CreateArticleActivity;
import com.lanvivik.android.ui.plus.LinkActivity;
import com.lanvivik.android.widget.article.DragLinearLayout;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import stubs.server.Host;
import stubs.server.ReplacementServer;
import stubs.server.Store;

import static com.lanvivik.android.create.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArticleTest {

    private Store store;

    @BeforeClass
    public static void server() {
        ReplacementServer.shared();
    }

    @Before
    public void setUp() {
        store = Host.reset().store;
        Host.signIn(1);
    }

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
        return ((DragLinearLayout) editor.findViewById(R.id.create_article_drag_layout)).getChildAt(position);
    }

    /** Drags the block at the position by its handle over the block above it. */
    private static void dragUp(Activity editor, int position) {
        View handle = block(editor, position).findViewById(R.id.drag_frame);
        float y = 500, to = y - block(editor, position - 1).getHeight();
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, to, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, to, 0));
        Host.runFor(300);
    }

    @Test
    public void writeAndPublish() throws Exception {
        CreateArticleActivity editor = editor(jpeg(400, 300), jpeg(200, 200));
        CropImageActivity crop = Host.waitFor(CropImageActivity.class, 3000);
        Host.runFor(300);
        tap(crop, R.id.btn_done);
        Host.runFor(1000);
        returnResult(crop, editor);
        type(editor, R.id.create_article_tittle_intro, "周末露营");
        ((EditText) block(editor, 1).findViewById(R.id.create_article_item_title)).setText("带了帐篷");
        block(editor, 1).findViewById(R.id.changebutton_show_btn).performClick();
        block(editor, 1).findViewById(R.id.changebutton_link_rl).performClick();
        LinkActivity link = Host.waitFor(LinkActivity.class, 3000);
        type(link, R.id.link_info, "https://shop.example/tent");
        tap(link, R.id.normal_tittle_right_tv);
        returnResult(link, editor);
        block(editor, 1).findViewById(R.id.changebutton_intro_rl).performClick();
        Host.runFor(300);
        ((EditText) block(editor, 2).findViewById(R.id.create_article_item_title)).setText("还有睡袋");
        block(editor, 5).findViewById(R.id.create_article_iv_delete).performClick();
        dragUp(editor, 3);
        assertEquals(Arrays.asList("取消", "发送", "预览", "周末露营", "带了帐篷", "shop.example", "还有睡袋"), Host.texts(editor));
        tap(editor, R.id.create_article_tittle_send);

        ArticleDetailActivity detail = Host.waitFor(ArticleDetailActivity.class, 10000);
        assertNotNull(detail);
        Article a = store.article(detail.getIntent().getIntExtra("ARTICLE_ID", -1));
        assertEquals("周末露营", a.title);
        assertTrue(store.photos.containsKey(a.coverURL));
        assertEquals(4, a.body.size());
        assertEquals("带了帐篷", a.body.get(0).text);
        assertEquals("https://shop.example/tent", a.body.get(1).link.url);
        assertEquals("还有睡袋", a.body.get(2).text);
        assertEquals(ArticleBodyType.photo, a.body.get(3).type);
        assertTrue(store.photos.containsKey(a.body.get(3).photo));
        assertEquals(3, store.photos.size());
    }
}
