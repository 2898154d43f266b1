/*
 * Carries an Answers result; isFail returns true only after setEr stores a non-null ErrorResponse.
 */
package com.lanvivik.android.events.userservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.models.bizz.Answers;

public class UsersSomeoneAnswersResultEvent extends BaseEvent<Answers> {

    public UsersSomeoneAnswersResultEvent() {
        super();
    }

    public UsersSomeoneAnswersResultEvent(Answers result) {
        super(result);
    }
}
