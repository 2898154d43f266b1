/*
 * OkHttp interceptor that logs each request URL at verbose level before passing it down the chain.
 * It then logs the URL of the request the response belongs to, which can differ after a redirect.
 */
package com.lanvivik.android.services.interceptors;

import android.util.Log;

import com.lanvivik.android.ui.auth.MainActivity;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class LoggingInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        long t1 = System.nanoTime();
        Log.v(MainActivity.LOGGER, String.format("Sending request %s", request.url()));

        // Any IOException from the rest of the chain propagates unchanged.
        Response response = chain.proceed(request);

        long t2 = System.nanoTime();
        Log.v(MainActivity.LOGGER, String.format("Received response for %s", response.request().url()));

        return response;
    }
}
