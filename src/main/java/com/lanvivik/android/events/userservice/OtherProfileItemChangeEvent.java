/*
 * Carries a boxed Integer result, which is null unless given, so unboxing it needs a check.
 */
package com.lanvivik.android.events.userservice;

import com.lanvivik.android.events.BaseEvent;

public class OtherProfileItemChangeEvent extends BaseEvent<Integer> {

    public OtherProfileItemChangeEvent() {
        super();
    }

    public OtherProfileItemChangeEvent(Integer result) {
        super(result);
    }
}
