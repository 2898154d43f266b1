/*
 * Result event whose BaseEvent payload type is Token; built either without a result or with the
 * Token passed in.
 */
package com.lanvivik.android.events.accountservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.models.Token;

public class SendEmailCodeResultEvent extends BaseEvent<Token> {

    public SendEmailCodeResultEvent() {
        super();
    }

    public SendEmailCodeResultEvent(Token result) {
        super(result);
    }
}
