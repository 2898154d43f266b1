// Stand-in for the LeanCloud SDK: analytics. Page and event tracking is not sent anywhere here;
// the calls only let the app code run.
package com.avos.avoscloud;

import android.content.Context;

public class AVAnalytics {

    public static void onEvent(Context context, String eventId) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onFragmentStart(String pageName) {
    }

    public static void onFragmentEnd(String pageName) {
    }
}
