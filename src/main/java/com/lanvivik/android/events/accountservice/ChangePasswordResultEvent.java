/*
 * Result event whose BaseEvent payload is a Token; either constructor may be used, with or without
 * that Token.
 */
package com.lanvivik.android.events.accountservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.models.Token;

public class ChangePasswordResultEvent extends BaseEvent<Token> {

    public ChangePasswordResultEvent() {
        super();
    }

    public ChangePasswordResultEvent(Token result) {
        super(result);
    }
}
