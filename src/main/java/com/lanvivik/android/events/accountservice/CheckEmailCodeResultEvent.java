/*
 * Result event typed on Token; built empty or with a Token result handed straight to BaseEvent.
 */
package com.lanvivik.android.events.accountservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.models.Token;

public class CheckEmailCodeResultEvent extends BaseEvent<Token> {

    public CheckEmailCodeResultEvent() {
        super();
    }

    public CheckEmailCodeResultEvent(Token result) {
        super(result);
    }
}
