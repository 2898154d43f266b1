/*
 * Drives the share dialog of the question, answer and article detail screens through Host. Each
 * test opens a screen, waits for text taken from the server's store, taps share_iv and clicks the
 * GridView cell with the wanted label. It then checks the request WXAPIStandIn or
 * WeiboShareAPIStandIn last received, the latest toast, the store, or the activity started.
 * Expected titles and URLs are built from ReplacementServer's store and SupportApi.last rather
 * than typed in, so they follow the seeded data and the trace codes issued during the run. setUp
 * clears both static request fields, so a null check sees only the current test's request.
 */
package com.lanvivik.android.support;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvivik.android.R;
import com.lanvivik.android.models.bizz.Question;
import com.lanvivik.android.ui.answer.AnswerDetailActivity;
import com.lanvivik.android.ui.article.ArticleDetailActivity;
import com.lanvivik.android.ui.question.QuestionDetailActivity;
import com.lanvivik.android.ui.share.SinaShareActivity;
import com.lanvivik.android.ui.support.CreateSpamActivity;
import com.lanvivik.android.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareAPIStandIn;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Collections;

import stubs.server.Host;
import stubs.server.ReplacementServer;
import stubs.server.SupportApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Share, delete and report from the share dialog of the detail screens. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Before
    public void setUp() {
        Host.reset();
        Host.signIn(1);
        WXAPIStandIn.lastReq = null;
        WeiboShareAPIStandIn.lastRequest = null;
    }

    /** Opens the detail screen, waits for its item's text, taps share and then the dialog cell with the label. */
    private static Activity share(Class<? extends Activity> type, String key, int id, String shown, String label) {
        return share(open(type, key, id, shown), label);
    }

    /**
     * Opening and sharing are separate steps, so a test can change the store between them, as
     * shareOfAnItemGoneFromTheServerFails does.
     */
    private static Activity open(Class<? extends Activity> type, String key, int id, String shown) {
        Activity detail = Host.start(new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, id));
        // Waiting for the item's text makes sure the item has loaded before share is tapped.
        assertTrue(Host.waitUntil(() -> Host.texts(detail).contains(shown), 5000));
        return detail;
    }

    private static Activity share(Activity detail, String label) {
        detail.findViewById(R.id.share_iv).performClick();
        // Gives the dialog 300 of run time to lay out its grid before the cells are read.
        Host.runFor(300);
        GridView grid = Host.find(detail.getWindow().getDecorView(), GridView.class);
        // Only the grid's laid-out children are searched, so a label that is scrolled out of view
        // is not found and ends in the AssertionError below.
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView tv = (TextView) grid.getChildAt(i).findViewById(R.id.share_dialog_item_tv);
            if (label.equals(tv.getText().toString())) {
                // Position and id are both i; this runs the grid's item click listener as a tap on
                // that cell would.
                grid.performItemClick(grid.getChildAt(i), i, i);
                return detail;
            }
        }
        throw new AssertionError("no " + label + " in the share dialog");
    }

    /** How the screens show a question: adjective and noun. */
    private static String want(int questionId) {
        Question q = ReplacementServer.shared().store.question(questionId);
        // For example, adjective 红色 and noun 杯子 give 红色的杯子.
        return q.adjective + "的" + q.noun;
    }

    private static String noun(int questionId) {
        return ReplacementServer.shared().store.question(questionId).noun;
    }

    private static String answerText(int answerId) {
        return ReplacementServer.shared().store.answer(answerId).body.get(0).text;
    }

    private static String articleTitle(int articleId) {
        return ReplacementServer.shared().store.article(articleId).title;
    }

    @Test
    public void questionSharedToWeChatFriendsCarriesTheTraceCode() {
        share(QuestionDetailActivity.class, QuestionDetailActivity.QUESTION_ID, 102, noun(102), "微信好友");

        assertTrue(Host.waitUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The last activity Host started must be WXEntryActivity, the WeChat callback screen that
        // shows the toast checked above.
        assertTrue(Host.started.get(Host.started.size() - 1).get() instanceof WXEntryActivity);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIStandIn.lastReq;
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals(want(102) + "- 来自Big上的想要", req.message.title);
        // The tc value is the trace code SupportApi recorded under the key user:type:id, here
        // 1:question:102, so the shared link carries the code issued for this share.
        assertEquals("http://share.sample.example/questions/102?tc=" + SupportApi.last.shares.get("1:question:102"),
                ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    }

    @Test
    public void answerSharedToWeChatMomentsUsesTheMomentsTitle() {
        share(AnswerDetailActivity.class, AnswerDetailActivity.ANSWER_ID, 201, answerText(201), "微信朋友圈");

        assertTrue(Host.waitUntil(() -> WXAPIStandIn.lastReq != null, 5000));
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIStandIn.lastReq;
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        // The Moments title joins question 101's display form, 一 and answer 201's abs, because
        // answer 201 is shown with question 101.
        assertEquals(want(101) + "一" + ReplacementServer.shared().store.answer(201).abs + "- 来自Big上的建议", req.message.title);
        assertEquals("http://share.sample.example/answers/201?tc=" + SupportApi.last.shares.get("1:answer:201"),
                ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    }

    @Test
    public void articleSharedToWeiboPostsTheIntroWithTheShortLink() {
        share(ArticleDetailActivity.class, ArticleDetailActivity.ARTICLE_ID, 302, articleTitle(302), "新浪微博");

        assertTrue(Host.waitUntil(() -> "成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // After a Weibo share, SinaShareActivity is not left in front.
        assertFalse(Host.current() instanceof SinaShareActivity);
        String text = ((SendMultiMessageToWeiboRequest) WeiboShareAPIStandIn.lastRequest).multiMessage.textObject.text;
        assertTrue(text, text.startsWith("我在Big发现了一篇很棒的画报\"" + articleTitle(302) + "\",快戳链接看画报全文:"));
        assertEquals("http://share.sample.example/articles/302?tc=" + SupportApi.last.shares.get("1:article:302"),
                SupportApi.last.shortUrls.get(text.substring(text.lastIndexOf('/') + 1)));
    }

    @Test
    public void myQuestionIsDeletedFromTheDialog() {
        Activity detail = share(QuestionDetailActivity.class, QuestionDetailActivity.QUESTION_ID, 101, noun(101), "删除");

        // The screen finishes only after a successful delete; the store no longer holds question
        // 101.
        assertTrue(Host.waitUntil(detail::isFinishing, 5000));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(ReplacementServer.shared().store.questions.containsKey(101));
    }

    @Test
    public void answerToMyQuestionIsMineToDelete() {
        // User 1 may delete answer 201 as the asker of question 101, which the answer belongs to.
        Activity detail = share(AnswerDetailActivity.class, AnswerDetailActivity.ANSWER_ID, 201, answerText(201), "删除");

        assertTrue(Host.waitUntil(detail::isFinishing, 5000));
        assertFalse(ReplacementServer.shared().store.answers.containsKey(201));
    }

    @Test
    public void shareOfAnItemGoneFromTheServerFails() {
        Activity detail = open(QuestionDetailActivity.class, QuestionDetailActivity.QUESTION_ID, 103, noun(103));
        // The question is removed after the screen has loaded, so the share request finds no item
        // on the server and no WeChat request follows.
        ReplacementServer.shared().store.questions.remove(103);
        share(detail, "微信好友");

        assertTrue(Host.waitUntil(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertNull(WXAPIStandIn.lastReq);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void questionWhosePhotoIsThumbnailSizedIsSharedWithIt() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Both writes happen under the store's lock, so no reader holding the same lock sees the
        // photo url without its bytes.
        synchronized (ReplacementServer.shared().store) {
            ReplacementServer.shared().store.photos.put("p150", png.toByteArray());
            ReplacementServer.shared().store.question(102).photos =
                    Collections.singletonList(ReplacementServer.shared().baseUrl() + "photos/p150");
        }
        share(QuestionDetailActivity.class, QuestionDetailActivity.QUESTION_ID, 102, noun(102), "微信好友");

        assertTrue(Host.waitUntil(() -> WXAPIStandIn.lastReq != null, 5000));
        assertNotNull(((SendMessageToWX.Req) WXAPIStandIn.lastReq).message.thumbData);
    }

    @Test
    public void shareWhosePhotoIsGoneFailsAndClosesTheWait() {
        synchronized (ReplacementServer.shared().store) {
            // Nothing was put under the photo key gone, so fetching the photo fails during the
            // share.
            ReplacementServer.shared().store.question(102).photos =
                    Collections.singletonList(ReplacementServer.shared().baseUrl() + "photos/gone");
        }
        share(QuestionDetailActivity.class, QuestionDetailActivity.QUESTION_ID, 102, noun(102), "微信好友");

        assertTrue(Host.waitUntil(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The wait dialog shown while the share is prepared must be dismissed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(WXAPIStandIn.lastReq);
    }

    @Test
    @Config(qualifiers = "w320dp-h240dp")
    public void blankCellsStayBlankWhenTheGridScrolls() {
        Activity detail = open(QuestionDetailActivity.class, QuestionDetailActivity.QUESTION_ID, 102, noun(102));
        detail.findViewById(R.id.share_iv).performClick();
        Host.runFor(300);
        GridView grid = Host.find(detail.getWindow().getDecorView(), GridView.class);
        // Scrolls far past the end, so the grid's last position comes into view.
        grid.scrollListBy(10000);
        Host.runFor(300);

        View last = grid.getChildAt(grid.getChildCount() - 1);
        assertEquals(grid.getCount() - 1, grid.getPositionForView(last));
        // The last cell is a blank filler; a reused view must not keep the label of the cell it
        // showed before.
        assertEquals("", ((TextView) last.findViewById(R.id.share_dialog_item_tv)).getText().toString());
    }

    @Test
    public void someoneElsesArticleIsReportedFromTheDialog() {
        share(ArticleDetailActivity.class, ArticleDetailActivity.ARTICLE_ID, 301, articleTitle(301), "举报");

        CreateSpamActivity spam = Host.waitFor(CreateSpamActivity.class, 5000);
        assertNotNull(spam);
        assertEquals(301, spam.getIntent().getIntExtra("spam_id", -1));
        // The article id goes in as spam_id with spam_tag 1; SupportTest shows tag 2 recorded for
        // a question and tag 3 for an answer.
        assertEquals(1, spam.getIntent().getIntExtra("spam_tag", -1));
    }
}
