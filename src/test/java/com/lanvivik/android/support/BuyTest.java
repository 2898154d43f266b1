/*
 * Checks what tapping a product link card in an article does. A Taobao or Tmall item goes to
 * ItemServiceImpl with its numeric item id and pid, and the detail screen stays in front. Any
 * other shop opens the detail screen's WebView at the buy URL. Each test puts the link into the
 * server's store for article 302, either directly through tapProductLink or as user 2's edit
 * through ArticleManager. Then tapLinkOf302 opens ArticleDetailActivity and clicks the
 * BodyItemLinkView that Host.find returns.
 */
package com.lanvivik.android.support;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.sdk.android.trade.item.ItemServiceImpl;
import com.lanvivik.android.R;
import com.lanvivik.android.data.article.ArticleManager;
import com.lanvivik.android.models.bizz.Article;
import com.lanvivik.android.models.bizz.BodyItem;
import com.lanvivik.android.models.bizz.Link;
import com.lanvivik.android.models.bizz.LinkBuy;
import com.lanvivik.android.models.bizz.LinkBuyProvider;
import com.lanvivik.android.models.settings.ArticleBodyType;
import com.lanvivik.android.ui.article.ArticleDetailActivity;
import com.lanvivik.android.widget.BodyItemLinkView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import stubs.server.Host;
import stubs.server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A product link in an article's body: the trade stand-in for the two Alibaba shops, else the browser. */
@RunWith(RobolectricTestRunner.class)
public class BuyTest {

    @Before
    public void setUp() {
        Host.reset();
        Host.signIn(1);
        // The two ItemServiceImpl fields are static, so they are cleared here; otherwise a value
        // left by another test could fail the assertNull in otherShopLinkOpensTheInAppBrowser.
        ItemServiceImpl.lastItemId = null;
        ItemServiceImpl.lastTaokeParams = null;
    }

    /** Article 302 with a product link from the shop, opened and its link card tapped. */
    private static Activity tapProductLink(String shop) {
        BodyItem item = new BodyItem();
        item.type = ArticleBodyType.link;
        item.link = new Link();
        // link.url and linkBuy.url differ, so the browser test can tell which of the two was
        // loaded.
        item.link.url = "http://shop.sample.example/item?id=4242";
        item.link.domain = "shop.sample.example";
        item.link.linkBuy = new LinkBuy();
        item.link.linkBuy.itemID = "4242";
        item.link.linkBuy.title = "桌垫";
        item.link.linkBuy.price = "59.00";
        item.link.linkBuy.url = "http://shop.sample.example/buy/4242";
        item.link.linkBuy.provider = new LinkBuyProvider();
        item.link.linkBuy.provider.name = shop;
        item.link.linkBuy.provider.assocID = "pid_77";
        // The item is stored before the screen starts, so the article the screen loads already
        // contains it.
        ReplacementServer.shared().store.article(302).body.add(item);
        return tapLinkOf302();
    }

    /** Article 302 opened and the card of its link tapped. */
    private static Activity tapLinkOf302() {
        Activity detail = Host.start(new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class)
                .putExtra(ArticleDetailActivity.ARTICLE_ID, 302));
        // The card exists only once the article has loaded, so the test waits for it, with a limit
        // of 5000, instead of failing at once.
        assertTrue(Host.waitUntil(() -> Host.find(detail.getWindow().getDecorView(), BodyItemLinkView.class) != null, 5000));
        Host.find(detail.getWindow().getDecorView(), BodyItemLinkView.class).performClick();
        Host.runFor(500);
        return detail;
    }

    @Test
    public void taobaoLinkHandsItemAndPidToTheTradeStandIn() {
        Activity detail = tapProductLink("淘宝");

        // The string itemID "4242" arrives as Long 4242, and provider.assocID arrives as the pid.
        assertEquals(Long.valueOf(4242), ItemServiceImpl.lastItemId);
        assertEquals("pid_77", ItemServiceImpl.lastTaokeParams.pid);
        // The detail screen is still the current activity and has no R.id.webview, so no browser
        // was shown.
        assertSame(detail, Host.current());
        assertNull(detail.findViewById(R.id.webview));
    }

    @Test
    public void otherShopLinkOpensTheInAppBrowser() {
        Activity detail = tapProductLink("其他商城");

        assertNull(ItemServiceImpl.lastItemId);
        // The WebView loads linkBuy.url, not the item's link.url.
        WebView web = (WebView) detail.findViewById(R.id.webview);
        assertEquals("http://shop.sample.example/buy/4242", shadowOf(web).getLastLoadedUrl());
    }

    /** A Tmall item link written into an article (its address only) gets its buy block from the server's link check. */
    @Test
    public void tmallLinkWrittenIntoAnArticleReachesTheTradeStandIn() {
        // Signs in as user 2 for the edit; the body item carries only a Tmall url, with no domain
        // or linkBuy.
        Host.signIn(2);
        BodyItem item = new BodyItem();
        item.type = ArticleBodyType.link;
        item.link = new Link();
        item.link.url = "https://detail.tmall.com/item.htm?id=5151";
        Article edit = new Article();
        edit.title = "桌面改造";
        edit.body = Collections.singletonList(item);
        ArticleManager.getInstance().updateMyArticle(302, edit);
        // Waits until the server's stored article 302 has a link as its first body item, so the
        // screen opened next loads the edit.
        assertTrue(Host.waitUntil(() -> ReplacementServer.shared().store.article(302).body.get(0).type == ArticleBodyType.link, 5000));

        Activity detail = tapLinkOf302();

        // 5151 is the id parameter of the written URL; it can only reach ItemServiceImpl if the
        // server supplied the buy data.
        assertEquals(Long.valueOf(5151), ItemServiceImpl.lastItemId);
        assertNull(detail.findViewById(R.id.webview));
    }
}
