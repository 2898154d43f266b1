// Stand-in for the LeanCloud SDK: the push installation of this device. It keeps the values put
// on it; a background save always succeeds and calls back on the main looper.
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

public class AVInstallation {

    private static AVInstallation current;

    private final Map<String, Object> values = new LinkedHashMap<>();

    public static synchronized AVInstallation getCurrentInstallation() {
        if (current == null) {
            current = new AVInstallation();
        }
        return current;
    }

    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    public synchronized Object get(String key) {
        return values.get(key);
    }

    public void saveInBackground() {
        saveInBackground(null);
    }

    /**
     * Nothing is uploaded, unlike LeanCloud, which saves the installation to its server.
     */
    public void saveInBackground(final SaveCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.done(null);
            }
        });
    }

    @Override
    public synchronized String toString() {
        return "AVInstallation" + values;
    }
}
