package com.lanvivik.android.events;

import android.os.Bundle;

import com.lanvivik.android.services.httpbody.ErrorResponse;

/**
 * Result of a service call: the result on success, the error response on failure, and extras
 * that the caller attaches to tell results apart.
 */
public class BaseEvent<T> implements OttoEventInterface {

    private T result;
    private ErrorResponse er;
    /**
     * Starts empty so callers can put extras without a null check; setExtras may replace it.
     */
    private Bundle extras = new Bundle();

    public BaseEvent() {
    }

    public BaseEvent(T result) {
        this.result = result;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public ErrorResponse getEr() {
        return er;
    }

    public void setEr(ErrorResponse er) {
        this.er = er;
    }

    /**
     * Failure is decided by the error alone; a success may still have a null result.
     */
    public boolean isFail() {
        return er != null;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }
}
