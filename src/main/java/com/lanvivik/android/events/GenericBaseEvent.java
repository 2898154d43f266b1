/*
 * Raw BaseEvent subclass that carries only an ErrorResponse, set through setEr after the
 * no-argument super call.
 */
package com.lanvivik.android.events;

import com.lanvivik.android.services.httpbody.ErrorResponse;

public class GenericBaseEvent extends BaseEvent {

    public GenericBaseEvent(ErrorResponse er) {
        super();
        setEr(er);
    }
}
