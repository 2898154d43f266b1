/*
 * Carries a Choices result, the same type as HomeChoicesResultEvent, so the class alone routes it.
 */
package com.lanvivik.android.events.recommenderservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.models.bizz.Choices;

public class RecommenderChoicesResultEvent extends BaseEvent<Choices> {

    public RecommenderChoicesResultEvent() {
        super();
    }

    public RecommenderChoicesResultEvent(Choices result) {
        super(result);
    }
}
