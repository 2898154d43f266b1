/*
 * Event holding the ErrorResponse it was built with in a public, mutable field, with no other
 * state.
 */
package com.lanvivik.android.events;

import com.lanvivik.android.services.httpbody.ErrorResponse;

public class HTTPErrorReponse401Event implements OttoEventInterface {

    public ErrorResponse errorResponse;

    public HTTPErrorReponse401Event(ErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }
}
