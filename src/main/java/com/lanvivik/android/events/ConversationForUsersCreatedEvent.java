package com.lanvivik.android.events;

import com.lanvivik.android.models.bizz.User;

/**
 * Conversation created for two users; firstUser and secondUser keep argument order, so subscribers
 * must not assume either is sorted.
 */
public class ConversationForUsersCreatedEvent implements OttoEventInterface {

    public User firstUser;
    public User secondUser;
    public String conversationID;

    public ConversationForUsersCreatedEvent(User firstUser, User secondUser, String conversationID) {
        this.firstUser = firstUser;
        this.secondUser = secondUser;
        this.conversationID = conversationID;
    }
}
