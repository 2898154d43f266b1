/*
 * Wraps an ErrorResponse as its result; isFail looks only at the separate error field, never at
 * this result.
 */
package com.lanvivik.android.events.articleservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.services.httpbody.ErrorResponse;

public class ArticlesDeleteResultEvent extends BaseEvent<ErrorResponse> {

    public ArticlesDeleteResultEvent() {
        super();
    }

    public ArticlesDeleteResultEvent(ErrorResponse result) {
        super(result);
    }
}
