// Stand-in for the LeanCloud SDK: push registration. No push channel exists here, so setting the
// activity that push notifications open does nothing.
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;

public class PushService {

    public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
    }
}
