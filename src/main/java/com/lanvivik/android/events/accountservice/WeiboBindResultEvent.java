/*
 * Result event whose BaseEvent payload is an ErrorResponse; the second constructor takes one, the
 * first takes none.
 */
package com.lanvivik.android.events.accountservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.services.httpbody.ErrorResponse;

public class WeiboBindResultEvent extends BaseEvent<ErrorResponse> {

    public WeiboBindResultEvent() {
        super();
    }

    public WeiboBindResultEvent(ErrorResponse result) {
        super(result);
    }
}
