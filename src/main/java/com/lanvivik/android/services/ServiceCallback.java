/*
 * Turns a Retrofit result into an event posted through App. The constructor creates the event and
 * subscribes the callback, and whichever Retrofit callback ends the call unsubscribes it.
 * Successes fill the event's result; HTTP errors fill its error from the body, from an earlier 401
 * event or from the status; IO failures fill it from the exception. Subclasses override onSuccess
 * and onFailure and return false to stop the event being posted.
 */
package com.lanvivik.android.services;

import android.util.Log;

import com.google.gson.Gson;
import com.lanvivik.android.App;
import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.events.GenericBaseEvent;
import com.lanvivik.android.events.HTTPErrorReponse401Event;
import com.lanvivik.android.services.httpbody.ErrorResponse;
import com.lanvivik.android.ui.auth.MainActivity;
import com.squareup.otto.Subscribe;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 服务调用后返回的信息
 */
public class ServiceCallback<T> implements Callback<T> {
    protected BaseEvent<T> event;

    /**
     * resultEventClass needs a public no-argument constructor; if newInstance throws, a plain
     * BaseEvent is used, so the posted event is then not of the requested class.
     */
    public ServiceCallback(Class<? extends BaseEvent> resultEventClass) {
        App.getInstance().registerSubscriber(this);

        try {
            @SuppressWarnings("unchecked")
            BaseEvent result = resultEventClass.newInstance();
            event = result;
        } catch (Exception ex) {
            event = new BaseEvent();
        }
    }

    /**
     * Both default hooks return true, posting the event; an override returning false suppresses
     * that post but, in onResponse, not the GenericBaseEvent.
     */
    protected boolean onSuccess(T result) {
        return true;
    }

    protected boolean onFailure(ErrorResponse er) {
        return true;
    }

    // 请求顺利, 已拿到结果
    @Override
    final public void onResponse(Response<T> response, Retrofit retrofit) {
        App.getInstance().unregisterSubscriber(this);

        if (response.isSuccess()) {
            T resBody = response.body();

            // 填入结果
            event.setResult(resBody);
            // A 401 that a refreshed token answered ends here: its error does not stay on the event.
            event.setEr(null);

            // 调用 onSuccess 看是否要抛出这个事件
            if (this.onSuccess(resBody)) {
                App.getInstance().postEvent(event);
            }
        } else {
            // 解析出错误信息
            ErrorResponse extracted = extractEr(response);
            // If the body cannot be read, any error already set by error401Happended is kept;
            // with neither, the error holds the HTTP status alone.
            if (extracted != null) {
                event.setEr(extracted);
            } else if (event.getEr() == null) {
                // For a 503 whose error body cannot be parsed and with no earlier 401 error, the
                // event's error gets statusCode 503 and the response's reason message.
                event.setEr(errorResponse(response.code(), response.message()));
            }
            ErrorResponse er = event.getEr();

            // 调用 onFailure 看是否要抛出这个事件, 再统一抛出一个通用的错误事件
            if (this.onFailure(er)) {
                App.getInstance().postEvent(event);
            }
            // Posted for every HTTP error whatever onFailure returns, but not for the IO failures
            // handled in onFailure(Throwable).
            App.getInstance().postEvent(new GenericBaseEvent(er));
        }
    }

    // 401的错误被捕获并处理
    @Subscribe
    public void error401Happended(HTTPErrorReponse401Event event) {
        // Reaches this callback only while it is registered, between construction and the end of
        // the call, and overwrites any error already on the event.
        this.event.setEr(event.errorResponse);
    }

    // 请求失败, 一般是因为IO等原因
    @Override
    final public void onFailure(Throwable t) {
        App.getInstance().unregisterSubscriber(this);
        t.printStackTrace();
        // The failure reaches the subscribers as an error without an HTTP status.
        ErrorResponse er = errorResponse(null, t.getMessage());
        event.setEr(er);
        if (this.onFailure(er)) {
            App.getInstance().postEvent(event);
        }
    }

    private static ErrorResponse errorResponse(Integer statusCode, String message) {
        ErrorResponse er = new ErrorResponse();
        er.statusCode = statusCode;
        er.message = message;
        return er;
    }

    private ErrorResponse extractEr(Response response) {
        // 解析出错误结果
        ErrorResponse er = null;
        try {
            // A response body can be read only once; a second read or a null errorBody throws
            // here, is logged, and leaves er null.
            String erStr = response.errorBody().string();
            er = new Gson().fromJson(erStr, ErrorResponse.class);
        } catch (Exception exception) {
            Log.d(MainActivity.LOGGER,"ServiceCallback extractEr error, maybe response is consumed by TokenHeaderInterceptor");
            exception.printStackTrace();
        }

        return er;
    }

    private void stat(ErrorResponse er) {
    }
}
