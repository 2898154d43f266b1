package com.lanvivik.android.events;

import com.lanvivik.android.models.bizz.User;

/**
 * Existing conversation found for two users; firstUser and secondUser keep the order they were passed in.
 */
public class ConversationForUsersQueriedEvent implements OttoEventInterface {

    public User firstUser;
    public User secondUser;
    public String conversationID;

    public ConversationForUsersQueriedEvent(User firstUser, User secondUser, String conversationID) {
        this.firstUser = firstUser;
        this.secondUser = secondUser;
        this.conversationID = conversationID;
    }
}
