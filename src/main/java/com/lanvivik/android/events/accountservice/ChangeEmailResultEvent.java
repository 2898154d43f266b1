/*
 * Result event whose BaseEvent payload type is Token; built either without a result or with the
 * Token passed in.
 */
package com.lanvivik.android.events.accountservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.models.Token;

public class ChangeEmailResultEvent extends BaseEvent<Token> {

    public ChangeEmailResultEvent() {
        super();
    }

    public ChangeEmailResultEvent(Token result) {
        super(result);
    }
}
