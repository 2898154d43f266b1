/*
 * Tests the support screens by starting each activity directly through Host, clicking its views
 * and checking the toast, whether the screen finishes, and what SupportApi.last recorded. Reports
 * are stored under a key of the form user:type:id, and feedback under the user id.
 * CreateSpamActivity and AssessmentActivity send nothing without a reason or text. WebViewActivity
 * is tested by calling its WebViewClient callbacks by hand, both while the screen is open and
 * after it has closed.
 */
package com.lanvivik.android.support;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.lanvivik.android.R;
import com.lanvivik.android.models.settings.SpamReason;
import com.lanvivik.android.ui.support.AssessmentActivity;
import com.lanvivik.android.ui.support.CreateSpamActivity;
import com.lanvivik.android.ui.support.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Host;
import stubs.server.SupportApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Report spam, send feedback and the fixed web pages. */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    @Before
    public void setUp() {
        Host.reset();
        Host.signIn(1);
    }


    @Test
    public void reportSendsTheChosenReasonAndText() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateSpamActivity.class)
                .putExtra("spam_id", 102).putExtra("spam_tag", 2);
        Activity spam = Host.start(intent);
        spam.findViewById(R.id.reason_fraud).performClick();
        // Two reasons are clicked; the stored reason is junk, which the test expects from the
        // later reason_garbage click.
        spam.findViewById(R.id.reason_garbage).performClick();
        ((EditText) spam.findViewById(R.id.reason_et)).setText("广告链接");
        spam.findViewById(R.id.normal_tittle_right_tv).performClick();

        assertTrue(Host.waitUntil(spam::isFinishing, 5000));
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        // spam_id 102 with spam_tag 2 is recorded as 1:question:102, that is, user 1 reporting a
        // question.
        assertEquals(SpamReason.junk, SupportApi.last.spams.get("1:question:102").spamReason);
        assertEquals("广告链接", SupportApi.last.spams.get("1:question:102").body);
    }

    @Test
    public void reportWithoutAReasonIsNotSent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateSpamActivity.class)
                .putExtra("spam_id", 201).putExtra("spam_tag", 3);
        Activity spam = Host.start(intent);
        spam.findViewById(R.id.normal_tittle_right_tv).performClick();
        Host.runFor(500);

        // Tag 3 is recorded as an answer; with no reason chosen, the screen stays open and nothing
        // is stored under 1:answer:201.
        assertEquals("请选择举报原因", ShadowToast.getTextOfLatestToast());
        assertFalse(spam.isFinishing());
        assertNull(SupportApi.last.spams.get("1:answer:201"));
    }

    @Test
    public void feedbackIsSent() {
        Activity feedback = Host.start(new Intent(RuntimeEnvironment.getApplication(), AssessmentActivity.class));
        ((EditText) feedback.findViewById(R.id.assessment_input)).setText("希望增加夜间模式");
        feedback.findViewById(R.id.normal_tittle_right_tv).performClick();

        assertTrue(Host.waitUntil(feedback::isFinishing, 5000));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Feedback is kept as a list of texts per user id, here user 1.
        assertTrue(SupportApi.last.feedbacks.get(1).contains("希望增加夜间模式"));
    }

    @Test
    public void emptyFeedbackIsNotSent() {
        // The count is compared with the count before rather than with zero, so entries already
        // present don't matter; getOrDefault gives 0 when user 1 has none.
        int before = SupportApi.last.feedbacks.getOrDefault(1, java.util.Collections.emptyList()).size();
        Activity feedback = Host.start(new Intent(RuntimeEnvironment.getApplication(), AssessmentActivity.class));
        feedback.findViewById(R.id.normal_tittle_right_tv).performClick();
        Host.runFor(500);

        assertFalse(feedback.isFinishing());
        assertEquals(before, SupportApi.last.feedbacks.getOrDefault(1, java.util.Collections.emptyList()).size());
    }

    @Test
    public void webPageShowsItsTitleTheErrorPageAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(WebViewActivity.WEB_TAG, WebViewActivity.AGREEMENT);
        Activity page = Host.start(intent);
        assertTrue(Host.texts(page).contains("用户协议"));
        WebView wv = (WebView) page.findViewById(R.id.web_wv);
        String url = shadowOf(wv).getLastLoadedUrl();
        // The agreement tag loads the page whose path ends in /about/legal/terms/, and the title
        // shown is 用户协议.
        assertTrue(url, url.endsWith("/about/legal/terms/"));

        WebViewClient client = shadowOf(wv).getWebViewClient();
        // Calls the client in the order a failed load takes: start, error, then finish. The error
        // page must stay shown even though onPageFinished comes after the error.
        client.onPageStarted(wv, url, null);
        client.onReceivedError(wv, null, null);
        client.onPageFinished(wv, url);
        assertEquals(View.VISIBLE, page.findViewById(R.id.web_error_page).getVisibility());
        assertEquals(View.GONE, wv.getVisibility());

        page.findViewById(R.id.normal_tittle_right_tv).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void webPageThatFailsAfterItsScreenClosedIsLeftAlone() {
        Activity page = Host.start(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(WebViewActivity.WEB_TAG, WebViewActivity.BIG_COIN));
        WebView wv = (WebView) page.findViewById(R.id.web_wv);
        String url = shadowOf(wv).getLastLoadedUrl();
        WebViewClient client = shadowOf(wv).getWebViewClient();
        client.onPageStarted(wv, url, null);
        // The screen is closed while the page is still loading, and 200 of run time lets it be
        // destroyed before the late callbacks arrive.
        page.findViewById(R.id.normal_tittle_right_tv).performClick();
        Host.runFor(200);

        // Error and finish callbacks that arrive after the screen is destroyed must not throw, and
        // the WebView ends GONE.
        client.onReceivedError(wv, null, null);
        client.onPageFinished(wv, url);
        assertTrue(page.isDestroyed());
        assertEquals(View.GONE, wv.getVisibility());
    }
}
