/*
 * Runs the Weibo SDK's single-sign-on authorization as soon as it is created and reports the
 * outcome on the app event bus, not as an activity result. onCreate builds the AuthInfo with app
 * key, redirect URL and scopes, then starts SsoHandler.authorize. The SDK's screen returns through
 * onActivityResult, which must forward to authorizeCallBack for the listener to fire. AuthListener
 * posts WeiboAuthSuccResult with token and uid, or WeiboAuthFailResult with a message, then
 * finishes.
 */
package com.lanvivik.android.ui.auth.login;

import android.content.Intent;
import android.os.Bundle;

import com.lanvivik.android.App;
import com.lanvivik.android.events.WeiboAuthSuccResult;
import com.lanvivik.android.ui.ManagedActivity;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

public class LoginSinaActivity extends ManagedActivity {

    private AuthInfo mAuthInfo;
    private SsoHandler mSsoHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 创建授权认证信息
        mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://app.example/accounts/weibo-oauth2-callback",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // The handler is kept in a field because onActivityResult needs the same instance to
        // deliver the SDK's result.
        mSsoHandler = new SsoHandler(this, mAuthInfo);
        mSsoHandler.authorize(new AuthListener());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SSO 授权回调
        if (mSsoHandler != null) {
            // Without this forwarding the listener is never called and no result event is posted.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * An inner class, so its callbacks can call finish on the enclosing activity.
     */
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {

            // 从 Bundle 中解析 Token
            Oauth2AccessToken sinaAccessToken = Oauth2AccessToken.parseAccessToken(values);

            // Only a valid session posts success. Every path finishes this activity.
            if (sinaAccessToken.isSessionValid()) {
                // The access token is passed as the event's first argument and the uid as its
                // second.
                String code = sinaAccessToken.getToken();
                String userID = sinaAccessToken.getUid();
                App.getInstance().postEvent(new WeiboAuthSuccResult(code, userID));
                finish();
            } else {
                App.getInstance().postEvent(new WeiboAuthFailResult("授权异常"));
                finish();
            }
        }

        @Override
        public void onCancel() {
            // Cancellation is reported through the same failure event as an error, with its own
            // message.
            App.getInstance().postEvent(new WeiboAuthFailResult("用户取消"));
            finish();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            App.getInstance().postEvent(new WeiboAuthFailResult("授权异常"));
            finish();
        }
    }
}
