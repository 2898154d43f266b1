package com.lanvivik.android.events;

import com.lanvivik.android.models.bizz.User;

/**
 * Conversation created for two users; m1 and m2 keep argument order, so subscribers must not
 * assume either is sorted.
 */
public class ConversationForUsersCreatedEvent implements OttoEventInterface {

    public User m1;
    public User m2;
    public String conversationID;

    public ConversationForUsersCreatedEvent(User frstUser, User sndUser, String conversationID) {
        this.m1 = frstUser;
        this.m2 = sndUser;
        this.conversationID = conversationID;
    }
}
