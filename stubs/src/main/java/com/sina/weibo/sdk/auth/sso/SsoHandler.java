// Stand-in for the Weibo SDK and the Weibo app behind it: authorize completes the sign-in at once
// with a token and uid made from the request's app key, redirect URL and scope, and hands them to
// the listener's onComplete on the main looper. Nothing comes back through onActivityResult, so
// authorizeCallBack has nothing to do.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

    private static final long EXPIRES_IN_SECONDS = 30L * 24 * 3600;

    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    public void authorize(final WeiboAuthListener listener) {
        String uid = String.valueOf(authInfo.getAppKey().hashCode() & 0x7fffffff);
        final Bundle values = new Bundle();
        values.putString("uid", uid);
        values.putString("access_token", "token-" + uid + "-"
                + Integer.toHexString((authInfo.getRedirectUrl() + " " + authInfo.getScope()).hashCode()));
        values.putString("expires_in", String.valueOf(EXPIRES_IN_SECONDS));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(values);
            }
        });
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
