package com.lanvivik.android.events;

import com.lanvivik.android.models.bizz.User;

/**
 * Existing conversation found for two users; m1 and m2 keep the order they were passed in.
 */
public class ConversationForUsersQueriedEvent implements OttoEventInterface {

    public User m1;
    public User m2;
    public String conversationID;

    public ConversationForUsersQueriedEvent(User frstUser, User sndUser, String conversationID) {
        this.m1 = frstUser;
        this.m2 = sndUser;
        this.conversationID = conversationID;
    }
}
