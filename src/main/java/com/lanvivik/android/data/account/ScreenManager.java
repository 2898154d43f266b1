/*
 * Caches the display's pixel size and density from the first Activity that calls setUpScreen, and
 * converts between dp and px with them. The single instance is built and registered on the App bus
 * in a static initializer, so App.getInstance() must already work when this class is first
 * touched. Before setup, the getters return fixed fallbacks of 600 by 800 px at density 2.0.
 */
package com.lanvivik.android.data.account;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.lanvivik.android.App;
import com.lanvivik.android.data.DataManager;

public class ScreenManager extends DataManager {

    private static ScreenManager instance = null;

    private int screenWidth = -1;
    private int screenHeight = -1;
    private float density;
    private boolean isScreenSetup = false;
    DisplayMetrics dm;

    private ScreenManager() {
    }

    static{
        instance = new ScreenManager();
        App.getInstance().registerSubscriber(instance);
    }

    public synchronized static ScreenManager getInstance() {
        return instance;
    }

    public void setUpScreen(Activity activity) {
        if (!isScreenSetup) {
            dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            density = dm.density;
            // Width is capped at 1200 px, so a 1440 px wide screen reports 1200; height is not
            // capped.
            screenWidth = Math.min(Math.abs(dm.widthPixels), 1200);
            screenHeight = Math.abs(dm.heightPixels);
            isScreenSetup = true;
        }
    }

    public int getScreenWidth() {
        return isScreenSetup ? screenWidth : 600;
    }

    public int getScreenHeight() {
        return isScreenSetup ? screenHeight : 800;
    }

    public float getDensity() {
        return isScreenSetup ? density : 2.0F;
    }

    /**
     * Rounds to the nearest pixel, e.g. 10 dp at density 2.5 is 25.5, which becomes 26. Before
     * setup it uses getDensity()'s fallback of 2.0.
     */
    public int getPxFromDp(int dp) {
        return (int) (dp * getDensity() + 0.5);
    }

    public int getDpFromPx(int px) {
        // For example, 45 px at density 2.0 gives 22.5, and adding 0.5 truncates to 23.
        return (int) (px / getDensity() + 0.5);
    }

}
