package com.lanvivik.android;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lanvivik.android.data.DataManager;
import com.lanvivik.android.data.account.UserManager;
import com.lanvivik.android.data.chat.AVIMManager;
import com.lanvivik.android.events.AppLoadedEvent;
import com.lanvivik.android.util.ConnectionChangeReceiver;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * The application: holds the event bus, the managers and the WeChat/Weibo share APIs.
 */
public class App extends Application {

    /**
     * Null until onCreate runs; each Application created in the process overwrites it.
     */
    private static App instance;

    // Any thread may register; events are always delivered on the main thread (see postEvent).
    private final Bus bus = new Bus(ThreadEnforcer.ANY);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Otto throws on a second register and on unregistering an unknown object, so both are
    // tracked here by identity and made no-ops.
    private final Set<Object> subscribers = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
    // Static: a host that creates several Applications in one process (the tests) keeps the
    // managers, and each new bus gets them again in onCreate.
    private static final List<DataManager> managers = new ArrayList<>();

    private IWXAPI iwxapi;
    private IWeiboShareAPI mWeiboShareAPI;
    private String imagePath;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the managers below are touched, so anything they reach through getInstance
        // sees this App.
        instance = this;

        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // Registers the app with WeChat before any share request goes through iwxapi.
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");

        // Managers kept from an earlier Application are put on this bus; registerSubscriber skips
        // repeats.
        for (DataManager manager : managers) {
            registerSubscriber(manager);
        }
        // The managers that restore the session subscribe before any activity posts into the bus.
        UserManager.getInstance();
        AVIMManager.getInstance();
        // onCreate runs on the main thread, so this is posted at once and reaches only subscribers
        // registered by now.
        postEvent(new AppLoadedEvent());

        ConnectionChangeReceiver.setEnabled(this, true);
    }

    /**
     * Only adds to the list; the bus registration happens in a later onCreate loop.
     */
    public void registerManager(DataManager manager) {
        synchronized (managers) {
            managers.add(manager);
        }
    }

    /**
     * A second call with the same object does nothing.
     */
    public void registerSubscriber(Object subscriber) {
        synchronized (subscribers) {
            if (subscribers.add(subscriber)) {
                bus.register(subscriber);
            }
        }
    }

    /**
     * Unknown or already removed objects are ignored.
     */
    public void unregisterSubscriber(Object subscriber) {
        synchronized (subscribers) {
            if (subscribers.remove(subscriber)) {
                bus.unregister(subscriber);
            }
        }
    }

    /**
     * Posts at once on the main thread; from any other thread the event is handed to the main
     * looper.
     */
    public void postEvent(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            bus.post(event);
        } else {
            // Runs later on the main looper; posts from one thread keep their order.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    bus.post(event);
                }
            });
        }
    }

    public IWXAPI getIwxapi() {
        return iwxapi;
    }

    public void setIwxapi(IWXAPI iwxapi) {
        this.iwxapi = iwxapi;
    }

    public IWeiboShareAPI getmWeiboShareAPI() {
        return mWeiboShareAPI;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
