/*
 * Builds Retrofit service proxies from a shared builder holding the base URL and a Gson converter
 * that uses GsonUTCdateAdapter for Date fields. Each createService call builds a Retrofit, adds
 * logging and common-header network interceptors to its client, and adds a token header
 * interceptor and TokenAuthenticator when auth is needed. formatResponse reuses the same Gson to
 * print objects as indented JSON.
 */
package com.lanvivik.android.services;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanvivik.android.services.authenticators.TokenAuthenticator;
import com.lanvivik.android.services.interceptors.CommonHeadersInterceptor;
import com.lanvivik.android.services.interceptors.LoggingInterceptor;
import com.lanvivik.android.services.interceptors.TokenHeaderInterceptor;
import com.squareup.okhttp.OkHttpClient;

import java.util.Date;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

/**
 * 服务调用的接口
 */
public class ServiceGenerator {

    /**
     * Taken from the api.base.url system property when set, else from a built-in default; its
     * trailing slash keeps the last segment when relative paths like articles/{id} are resolved
     * against it.
     */
    public static final String API_BASE_URL = System.getProperty("api.base.url", "https://api.appserver.example/v2/");

    private static Gson gson = new GsonBuilder()
            .setPrettyPrinting()
            .registerTypeAdapter(Date.class, new GsonUTCdateAdapter())
            .create();

    private static Retrofit.Builder builder = new Retrofit.Builder()
            .baseUrl(API_BASE_URL)
            .addConverterFactory(GsonConverterFactory.create(gson));

    private ServiceGenerator() {
    }

    public static <S> S createService(Class<S> serviceClass) {
        // The one-argument form passes true, so it always adds the token header and authenticator.
        return createService(serviceClass, true);
    }

    public static <S> S createService(Class<S> serviceClass, Boolean needAuth) {
        Retrofit retrofit = configure(needAuth);
        return retrofit.create(serviceClass);
    }

    private static Retrofit configure(Boolean needAuth) {
        Retrofit retrofit = builder.build();
        OkHttpClient client = retrofit.client();

        // http logs
        client.networkInterceptors().add(new LoggingInterceptor());

        // set the headers
        client.networkInterceptors().add(new CommonHeadersInterceptor());

        // 如果需要授权的话
        if (needAuth == true) {
            // auth header
            client.networkInterceptors().add(new TokenHeaderInterceptor());

            // TokenAuthenticator
            client.setAuthenticator(new TokenAuthenticator());
        }


        return retrofit;
    }

    public static String formatResponse(Object obj) {
        return gson.toJson(obj);
    }

}
