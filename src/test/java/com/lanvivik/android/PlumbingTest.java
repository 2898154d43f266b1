/*
 * Robolectric tests of the App event bus and of the service callback path. A Listener subscribes
 * by event type and records what it receives. Each test registers it, triggers work through App,
 * AccountManager, ServiceCallback or the error helpers, and polls with Host.waitUntil before
 * asserting on the recorded events. Covered cases: posting from a worker thread, a successful
 * manager call, a server error reply, a network failure, and an error body that is HTML rather
 * than JSON.
 */
package com.lanvivik.android;

import android.os.Looper;

import com.lanvivik.android.data.ServiceErrorManager;
import com.lanvivik.android.data.account.AccountManager;
import com.lanvivik.android.events.metaservice.MetadataVersionsResultEvent;
import com.lanvivik.android.events.photoservice.UploadResultEvent;
import com.lanvivik.android.models.bizz.ClientOS;
import com.lanvivik.android.models.bizz.ClientVersion;
import com.lanvivik.android.models.bizz.Photo;
import com.lanvivik.android.services.ServiceCallback;
import com.lanvivik.android.util.ErrorUtils;
import com.lanvivik.android.services.authenticators.TokenAuthenticator;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import stubs.server.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The bus and the service plumbing that every job rests on. */
@RunWith(RobolectricTestRunner.class)
public class PlumbingTest {

    public static class Listener {
        /**
         * Each subscriber method appends here, so the first element is the first event delivered
         * of any subscribed type.
         */
        final List<Object> events = new ArrayList<>();
        Thread thread;

        @Subscribe
        public void text(String event) {
            // Only the String handler records its thread; the bus test uses it to see where
            // delivery happened.
            thread = Thread.currentThread();
            events.add(event);
        }

        @Subscribe
        public void versions(MetadataVersionsResultEvent event) {
            events.add(event);
        }

        @Subscribe
        public void upload(UploadResultEvent event) {
            events.add(event);
        }
    }

    private final Listener listener = new Listener();

    @After
    public void unregister() {
        // Runs after every test, so the App's bus keeps no subscriber from a finished test.
        App.getInstance().unregisterSubscriber(listener);
    }

    @Test
    public void eventPostedOffTheMainThreadReachesSubscriberOnTheMainThread() throws Exception {
        App.getInstance().registerSubscriber(listener);
        // Posting from a thread other than main checks that the bus hands delivery over to the
        // main thread.
        Thread poster = new Thread(() -> App.getInstance().postEvent("from a worker"));
        poster.start();
        poster.join();
        Host.waitUntil(() -> !listener.events.isEmpty(), 2000);
        assertEquals("from a worker", listener.events.get(0));
        // Delivery ran on the main looper's thread, not on the poster thread.
        assertSame(Looper.getMainLooper().getThread(), listener.thread);
    }

    @Test
    public void managerCallPostsItsResultEvent() {
        App.getInstance().registerSubscriber(listener);
        // Version 0.9.0 for the first ClientOS value; the reply is expected to succeed and flag an
        // update.
        ClientVersion version = new ClientVersion();
        version.major = 0;
        version.minor = 9;
        version.revision = 0;
        version.os = ClientOS.values()[0];
        AccountManager.getInstance().getVersionInfo(version);
        assertTrue(Host.waitUntil(() -> !listener.events.isEmpty(), 5000));
        MetadataVersionsResultEvent event = (MetadataVersionsResultEvent) listener.events.get(0);
        assertFalse(event.isFail());
        assertTrue(event.getResult().update);
    }

    @Test
    public void errorReplyPostsTheEventWithItsErrorResponse() {
        App.getInstance().registerSubscriber(listener);
        Photo photo = new Photo();
        photo.content = "aGVsbG8=";
        // The md5 does not match the content, so the server answers 400, and the event carries the
        // parsed error response with that status.
        photo.md5 = "not the md5";
        AccountManager.getInstance().uploadAvatar(photo);
        assertTrue(Host.waitUntil(() -> !listener.events.isEmpty(), 5000));
        UploadResultEvent event = (UploadResultEvent) listener.events.get(0);
        assertTrue(event.isFail());
        assertNotNull(event.getEr());
        assertEquals(Integer.valueOf(400), event.getEr().statusCode);
    }

    @Test
    public void aNetworkFailurePostsTheEventAsFailed() {
        App.getInstance().registerSubscriber(listener);
        // Calling onFailure directly, with no request made, still posts exactly one failed event
        // of the class given to the constructor.
        new ServiceCallback<Photo>(UploadResultEvent.class).onFailure(new IOException("no network"));
        Host.waitUntil(() -> !listener.events.isEmpty(), 2000);
        assertEquals(1, listener.events.size());
        assertTrue(((UploadResultEvent) listener.events.get(0)).isFail());
    }

    @Test
    public void anErrorPageThatIsNotJsonIsAFailureNotACrash() throws Exception {
        App.getInstance().registerSubscriber(listener);
        ResponseBody page = ResponseBody.create(MediaType.parse("text/html"), "<html>502 Bad Gateway</html>");
        // An HTML 502 body is not JSON; the callback still posts a failed event whose error
        // response carries status 502.
        new ServiceCallback<Photo>(UploadResultEvent.class).onResponse(retrofit.Response.<Photo>error(502, page), null);
        Host.waitUntil(() -> !listener.events.isEmpty(), 2000);
        UploadResultEvent event = (UploadResultEvent) listener.events.get(0);
        assertTrue(event.isFail());
        assertEquals(Integer.valueOf(502), event.getEr().statusCode);

        Response unauthorized = new Response.Builder()
                .request(new Request.Builder().url("http://127.0.0.1/").build())
                .protocol(Protocol.HTTP_1_1).code(401).message("Unauthorized")
                .body(ResponseBody.create(MediaType.parse("text/html"), "<html>401</html>")).build();
        // For a 401 whose body is HTML the authenticator returns null, which under OkHttp's
        // Authenticator contract means the request is not retried.
        assertNull(new TokenAuthenticator().authenticate(null, unauthorized));
        String gatewayPage = "<html>502 Bad Gateway</html>";
        // Both error helpers return null for the HTML page rather than throwing.
        assertNull(ServiceErrorManager.getInstance().extractEr(retrofit.Response.error(502, ResponseBody.create(MediaType.parse("text/html"), gatewayPage))));
        assertNull(ErrorUtils.errorResponse(retrofit.Response.error(502, ResponseBody.create(MediaType.parse("text/html"), gatewayPage))));
    }
}
