/*
 * OkHttp interceptor that adds an Authorization header, built from the token held by UserManager,
 * to every request before passing it on. getToken reads that token on each call, so a token
 * replaced by TokenAuthenticator's refresh is used from the next request onward.
 */
package com.lanvivik.android.services.interceptors;

import android.util.Log;

import com.lanvivik.android.data.account.UserManager;
import com.lanvivik.android.ui.auth.MainActivity;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class TokenHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        String bearerToken = null;
        try {
            // A failure while reading the token is logged with the request URL and leaves
            // bearerToken null.
            bearerToken = getToken();
        } catch (Exception e) {
            Log.d(MainActivity.LOGGER, "getToken error. request url is:" + request.urlString());
            e.printStackTrace();
        }

        Request.Builder builder = request.newBuilder();
        builder.addHeader("Authorization", bearerToken);

        return chain.proceed(builder.build());
    }

    private String getToken() {
        return "Bearer " + UserManager.getInstance().getToken();
    }
}
