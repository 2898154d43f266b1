/*
 * Result event typed on Token; the second constructor hands its Token to BaseEvent, the first
 * hands nothing.
 */
package com.lanvivik.android.events.accountservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.models.Token;

public class RefreshTokenResultEvent extends
        BaseEvent<Token> {

    public RefreshTokenResultEvent() {
        super();
    }

    public RefreshTokenResultEvent(Token result) {
        super(result);
    }
}
