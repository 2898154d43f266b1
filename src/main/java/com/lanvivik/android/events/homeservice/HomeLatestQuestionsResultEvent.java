/*
 * Carries a Questions result; failure is signalled by setEr, leaving the result null when built
 * without one.
 */
package com.lanvivik.android.events.homeservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.models.bizz.Questions;

public class HomeLatestQuestionsResultEvent extends BaseEvent<Questions> {

    public HomeLatestQuestionsResultEvent() {
        super();
    }

    public HomeLatestQuestionsResultEvent(Questions result) {
        super(result);
    }
}
