/*
 * Base class whose constructor logs the class name and registers each manager with App, both as a
 * manager and as an event subscriber.
 */
package com.lanvivik.android.data;

import android.util.Log;

import com.lanvivik.android.App;
import com.lanvivik.android.ui.auth.MainActivity;

/**
 * Manager基类，用于定义数据与业务层
 */
public abstract class DataManager {
    public DataManager () {
        Log.d(MainActivity.LOGGER, "Manager constructor: " + this.getClass().getName());
        // Runs before the subclass constructor body, so the subclass's service fields are still
        // null when App receives this object.
        App.getInstance().registerManager(this);
        App.getInstance().registerSubscriber(this);
    }
}
