/*
 * Carries a Questions result; extras start as an empty Bundle rather than null, so getExtras can
 * be used directly.
 */
package com.lanvivik.android.events.userservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.models.bizz.Questions;

public class UsersSomeoneQuestionsResultEvent extends BaseEvent<Questions> {

    public UsersSomeoneQuestionsResultEvent() {
        super();
    }

    public UsersSomeoneQuestionsResultEvent(Questions result) {
        super(result);
    }
}
