/*
 * Result event typed on Token for BaseEvent; the second constructor takes the Token result, the
 * first takes none.
 */
package com.lanvivik.android.events.accountservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.models.Token;

public class ChangeMobileResultEvent extends BaseEvent<Token> {

    public ChangeMobileResultEvent() {
        super();
    }

    public ChangeMobileResultEvent(Token result) {
        super(result);
    }
}
