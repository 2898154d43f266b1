/*
 * Its result type is ErrorResponse, yet isFail ignores the result and checks only the error set
 * through setEr.
 */
package com.lanvivik.android.events.recommenderservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.services.httpbody.ErrorResponse;

public class SaveRecommenderTagsResultEvent extends BaseEvent<ErrorResponse> {

    public SaveRecommenderTagsResultEvent() {
        super();
    }

    public SaveRecommenderTagsResultEvent(ErrorResponse result) {
        super(result);
    }
}
