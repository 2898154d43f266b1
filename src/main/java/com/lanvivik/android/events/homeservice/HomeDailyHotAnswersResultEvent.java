/*
 * Carries an Answers result; Otto routes by event class, so this stays separate from other
 * Answers-carrying events.
 */
package com.lanvivik.android.events.homeservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.models.bizz.Answers;

public class HomeDailyHotAnswersResultEvent extends BaseEvent<Answers> {

    public HomeDailyHotAnswersResultEvent() {
        super();
    }

    public HomeDailyHotAnswersResultEvent(Answers result) {
        super(result);
    }
}
