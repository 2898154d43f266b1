/*
 * Carries a Users result; isFail reports a failure only when an ErrorResponse has been set.
 */
package com.lanvivik.android.events.userservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.models.bizz.Users;

public class SelfBlocksResultEvent extends BaseEvent<Users> {

    public SelfBlocksResultEvent() {
        super();
    }

    public SelfBlocksResultEvent(Users result) {
        super(result);
    }
}
