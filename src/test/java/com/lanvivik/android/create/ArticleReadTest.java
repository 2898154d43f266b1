/*
 * Checks reading an article in ArticleDetailActivity against the stub host. The tests cover thumbs
 * and comments, taps made before load, comment lists after visiting a commenter, deleting an
 * article, link rows recycled by ArticleBodyAdapter, and the in-page browser for links. read opens
 * the detail through Screens' open, waits until the store's title for the article shows, and then
 * runs 300 ms more. Tests act with tap and type and check both the screen and the store.
 */
package com.lanvivik.android.create;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvivik.android.R;
import com.lanvivik.android.models.bizz.BodyItem;
import com.lanvivik.android.models.bizz.Comment;
import com.lanvivik.android.models.bizz.Link;
import com.lanvivik.android.models.bizz.LinkBuy;
import com.lanvivik.android.models.bizz.LinkBuyProvider;
import com.lanvivik.android.models.settings.ArticleBodyType;
import com.lanvivik.android.ui.article.ArticleBodyAdapter;
import com.lanvivik.android.ui.article.ArticleDetailActivity;
import com.lanvivik.android.ui.profile.UserProfileActivity;
import com.lanvivik.android.widget.BodyItemLinkView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;
import java.util.Date;

import stubs.server.Host;
import stubs.server.Store;

import static com.lanvivik.android.create.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArticleReadTest {

    private Store store;

    @Before
    public void setUp() {
        store = Host.reset().store;
    }

    /**
     * The ARTICLE_ID extra picks the article. Waiting for its title, then running 300 ms more,
     * lets the rest of the page settle before tests read it.
     */
    private ArticleDetailActivity read(int id) {
        ArticleDetailActivity detail = (ArticleDetailActivity) open(new Intent(RuntimeEnvironment.getApplication(),
                ArticleDetailActivity.class).putExtra(ArticleDetailActivity.ARTICLE_ID, id));
        assertTrue(Host.waitUntil(() -> Host.texts(detail).contains(store.article(id).title), 5000));
        Host.runFor(300);
        return detail;
    }

    private static String text(ArticleDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Counts the children of the thumb section, which is one avatar per thumber in these tests.
     */
    private static int avatars(ArticleDetailActivity a) {
        return ((ViewGroup) a.findViewById(R.id.article_thumb_section_ll)).getChildCount();
    }

    @Test
    public void readThumbAndComment() {
        Host.signIn(1);
        // User 2 thumbs 301 before it loads, so one avatar shows and the bottom button reads 赞 for
        // user 1.
        store.thumbers("article", 301).add(2);
        ArticleDetailActivity detail = read(301);
        assertTrue(Host.texts(detail).containsAll(Arrays.asList(store.article(301).body.get(0).text, store.user(3).name,
                "作者的其他画报")));
        assertEquals("1", text(detail, R.id.reads_count_tv));
        assertEquals(1, avatars(detail));
        // Seven squares with six 10 px gaps fill the row.
        ViewGroup row = (ViewGroup) detail.findViewById(R.id.article_thumb_section_ll);
        // For example, a 700 px row gives (700 - 60) / 7 = 91 px per square, after integer
        // division.
        assertEquals((row.getWidth() - 60) / 7, row.getChildAt(0).getWidth());
        assertEquals("赞", text(detail, R.id.bottom_thumb_tv));

        // Each tap toggles the thumb. The label wait marks the server's reply, after which the
        // avatar count and the store's thumbers must match.
        tap(detail, R.id.bottom_thumb_ll);
        assertTrue(Host.waitUntil(() -> "已赞".equals(text(detail, R.id.bottom_thumb_tv)), 5000));
        assertEquals(2, avatars(detail));
        assertTrue(store.thumbers("article", 301).contains(1));
        tap(detail, R.id.bottom_thumb_ll);
        assertTrue(Host.waitUntil(() -> "赞".equals(text(detail, R.id.bottom_thumb_tv)), 5000));
        assertEquals(1, avatars(detail));
        assertFalse(store.thumbers("article", 301).contains(1));

        // The comment button opens the comments panel, and the 300 ms lets it appear before
        // typing.
        tap(detail, R.id.bottom_comment_ll);
        Host.runFor(300);
        type(detail, R.id.message_container_et, "清单很实用");
        tap(detail, R.id.send_message_tv);
        // The bottom count turning to 1 shows the comment was accepted, and the store then holds
        // it as its first comment.
        assertTrue(Host.waitUntil(() -> "1".equals(text(detail, R.id.bottom_comment_tv)), 5000));
        assertEquals("清单很实用", store.commentsOf("article", 301).get(0).body);
        tap(detail, R.id.comments_fragment_close_iv);
        Host.runFor(500);
        // After the panel closes, thumbing must still work, so closing leaves the bottom bar
        // responsive.
        tap(detail, R.id.bottom_thumb_ll);
        assertTrue(Host.waitUntil(() -> "已赞".equals(text(detail, R.id.bottom_thumb_tv)), 5000));
    }

    @Test
    public void tapsBeforeTheArticleArrivesDoNothing() {
        Host.signIn(1);
        ArticleDetailActivity detail;
        // While the store is held the article has not arrived, so these taps reach a page with no
        // data.
        synchronized (store) {
            detail = (ArticleDetailActivity) open(new Intent(RuntimeEnvironment.getApplication(),
                    ArticleDetailActivity.class).putExtra(ArticleDetailActivity.ARTICLE_ID, 301));
            tap(detail, R.id.bottom_thumb_ll);
            tap(detail, R.id.bottom_comment_ll);
            tap(detail, R.id.share_iv);
        }

        assertTrue(Host.waitUntil(() -> Host.texts(detail).contains(store.article(301).title), 5000));
        // With no comments fragment and no thumb once the load is done, the early taps were
        // dropped rather than queued.
        assertNull(detail.getSupportFragmentManager().findFragmentById(R.id.comments_fragment));
        assertFalse(store.thumbers("article", 301).contains(1));
    }

    @Test
    public void inlineCommentsStayWholeAfterVisitingACommenterFromThePopup() throws Exception {
        Host.signIn(1);
        // Twelve comments by user 2, with timestamps 60000 ms apart. The panel's first load shows
        // ten of them.
        for (int i = 1; i <= 12; i++) {
            Comment c = new Comment();
            c.id = store.nextId();
            c.body = "评论" + i;
            c.author = store.user(2);
            c.createdAt = new Date(1700000000000L + 60000L * i);
            store.commentsOf("article", 301).add(c);
        }
        ArticleDetailActivity detail = read(301);
        tap(detail, R.id.bottom_comment_ll);
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.list_rv);
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 10, 5000));

        // The avatar on the first comment row opens that commenter's profile. Going back from it
        // and pulling must then load all twelve.
        list.getChildAt(0).findViewById(R.id.avatar).performClick();
        tap(Host.waitFor(UserProfileActivity.class, 3000), R.id.normal_tittle_left_img);
        Host.runFor(300);
        pull((SwipeRefreshLayout) detail.findViewById(R.id.swipe_refresh_layout));
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 12, 5000));
        tap(detail, R.id.comments_fragment_close_iv);
        Host.runFor(500);

        // The inline comment list under the article must hold all twelve, neither partial nor
        // doubled.
        assertEquals(12, ((ViewGroup) detail.findViewById(R.id.comment_items_ll)).getChildCount());
    }

    @Test
    public void deleteMyArticle() {
        // User 3 wrote 301, so the share sheet offers 删除.
        Host.signIn(3);
        ArticleDetailActivity detail = read(301);
        tap(detail, R.id.share_iv);
        Host.runFor(300);
        GridView grid = find(detail.getWindow().getDecorView(), GridView.class);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Items are matched by their label, so the delete entry is found wherever it sits in
            // the grid.
            if ("删除".equals(((TextView) grid.getChildAt(i).findViewById(R.id.share_dialog_item_tv)).getText().toString())) {
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
        // On delete, the detail finishes, shows the delete_success toast, and the store no longer
        // holds 301.
        assertTrue(Host.waitUntil(detail::isFinishing, 5000));
        assertEquals(detail.getString(R.string.delete_success), toast());
        assertNull(store.articles.get(301));
    }

    @Test
    public void aRecycledLinkRowShowsOnlyItsOwnPanel() {
        // shop has a buy provider and page has only a domain, so the two rows need different
        // panels.
        BodyItem shop = new BodyItem();
        shop.type = ArticleBodyType.link;
        shop.link = new Link();
        shop.link.linkBuy = new LinkBuy();
        shop.link.linkBuy.provider = new LinkBuyProvider();
        BodyItem page = new BodyItem();
        page.type = ArticleBodyType.link;
        page.link = new Link();
        page.link.domain = "shop.example";
        // The adapter is built directly on a bare Activity, without the host or store.
        ArticleBodyAdapter adapter = new ArticleBodyAdapter(Robolectric.setupActivity(Activity.class), Arrays.asList(shop, page));
        View row = adapter.getView(0, null, null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.has_buy_ll).getVisibility());
        // Passing row back as convertView lets the adapter reuse it. assertSame confirms the
        // reuse, so the next checks see the same view rebound for page.
        assertSame(row, adapter.getView(1, row, null));
        // The buy panel shown for shop must be hidden again, and the plain panel shown.
        assertEquals(View.GONE, row.findViewById(R.id.has_buy_ll).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.no_buy_rl).getVisibility());
    }

    @Test
    public void linkOpensInTheBrowserPopup() {
        Host.signIn(1);
        BodyItem item = new BodyItem();
        item.type = ArticleBodyType.link;
        item.link = new Link();
        item.link.url = "https://shop.example/tent";
        // The link is appended to the article's body in the store before reading, so the page
        // renders it.
        store.article(301).body.add(item);
        ArticleDetailActivity detail = read(301);
        find(detail.getWindow().getDecorView(), BodyItemLinkView.class).performClick();
        Host.runFor(300);
        WebView web = (WebView) detail.findViewById(R.id.webview);
        // Robolectric's ShadowWebView records loads, reloads and back calls, and exposes the
        // clients the app installed. That lets the test feed page events by hand.
        ShadowWebView browser = shadowOf(web);
        assertEquals("https://shop.example/tent", browser.getLastLoadedUrl());
        // Title, full progress and page finish are delivered the way a loading page would report
        // them. The title must then reach page_title.
        browser.getWebChromeClient().onReceivedTitle(web, "帐篷");
        browser.getWebChromeClient().onProgressChanged(web, 100);
        browser.getWebViewClient().onPageFinished(web, "https://shop.example/tent");
        assertEquals("帐篷", text(detail, R.id.page_title));
        tap(detail, R.id.refresh_or_stop_iv);
        assertEquals(1, browser.getReloadInvocations());
        // canGoBack is set to true so that the back arrow's tap reaches goBack.
        browser.setCanGoBack(true);
        tap(detail, R.id.history_back_iv);
        assertEquals(1, browser.getGoBackInvocations());

        // Back goes to the activity's onKeyDown. It must close the browser popup, removing the
        // webview, while the activity keeps running.
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Host.runFor(1000);
        assertNull(detail.findViewById(R.id.webview));
        assertFalse(detail.isFinishing());
    }
}
