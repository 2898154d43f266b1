/*
 * Carries a Tags result; isFail is true once setEr stores an ErrorResponse, whatever the result
 * holds.
 */
package com.lanvivik.android.events.recommenderservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.models.bizz.Tags;

public class GetRecommenderTagsResultEvent extends BaseEvent<Tags> {

    public GetRecommenderTagsResultEvent() {
        super();
    }

    public GetRecommenderTagsResultEvent(Tags result) {
        super(result);
    }
}
