package com.lanvivik.android;

import android.os.Looper;

import com.lanvivik.android.data.account.AccountManager;
import com.lanvivik.android.events.metaservice.MetadataVersionsResultEvent;
import com.lanvivik.android.events.photoservice.UploadResultEvent;
import com.lanvivik.android.models.bizz.ClientOS;
import com.lanvivik.android.models.bizz.ClientVersion;
import com.lanvivik.android.models.bizz.Photo;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.server.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The bus and the service plumbing that every job rests on. */
@RunWith(RobolectricTestRunner.class)
public class PlumbingTest {

    public static class Listener {
        final List<Object> events = new ArrayList<>();
        Thread thread;

        @Subscribe
        public void text(String event) {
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
        App.getInstance().unregisterSubscriber(listener);
    }

    @Test
    public void eventPostedOffTheMainThreadReachesSubscriberOnTheMainThread() throws Exception {
        App.getInstance().registerSubscriber(listener);
        Thread poster = new Thread(() -> App.getInstance().postEvent("from a worker"));
        poster.start();
        poster.join();
        Host.waitUntil(() -> !listener.events.isEmpty(), 2000);
        assertEquals("from a worker", listener.events.get(0));
        assertSame(Looper.getMainLooper().getThread(), listener.thread);
    }

    @Test
    public void managerCallPostsItsResultEvent() {
        App.getInstance().registerSubscriber(listener);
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
        photo.md5 = "not the md5";
        AccountManager.getInstance().uploadAvatar(photo);
        assertTrue(Host.waitUntil(() -> !listener.events.isEmpty(), 5000));
        UploadResultEvent event = (UploadResultEvent) listener.events.get(0);
        assertTrue(event.isFail());
        assertNotNull(event.getEr());
        assertEquals(Integer.valueOf(400), event.getEr().statusCode);
    }
}
