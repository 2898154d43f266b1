/*
 * Carries a Questions result; the no-argument constructor leaves it null until setResult supplies
 * one.
 */
package com.lanvivik.android.events.userservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.models.bizz.Questions;

public class UsersMyQuestionsResultEvent extends BaseEvent<Questions> {

    public UsersMyQuestionsResultEvent() {
        super();
    }

    public UsersMyQuestionsResultEvent(Questions result) {
        super(result);
    }
}
