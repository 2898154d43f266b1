/*
 * Carries one Feedback result, with isFail true exactly when an ErrorResponse has been set on it.
 */
package com.lanvivik.android.events.feedbackservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.models.bizz.Feedback;

public class FeedbackNewResultEvent extends BaseEvent<Feedback> {

    public FeedbackNewResultEvent() {
        super();
    }

    public FeedbackNewResultEvent(Feedback result) {
        super(result);
    }
}
