/*
 * Caches the chat conversations the app has seen, keyed by conversation id, and finds or creates
 * the conversation between two users. queryOrCreateConversations goes through AVIMManager: it
 * reuses a single matching conversation or creates one, caches it, and posts an event carrying
 * both users and the conversation id. Errors are only printed, and no event is posted for them.
 * getMembers turns a conversation's "users" attribute back into User objects, with the current
 * user first.
 */
package com.lanvivik.android.data.chat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.google.gson.Gson;
import com.lanvivik.android.App;
import com.lanvivik.android.data.DataManager;
import com.lanvivik.android.data.account.UserManager;
import com.lanvivik.android.events.ConversationForUsersCreatedEvent;
import com.lanvivik.android.events.ConversationForUsersQueriedEvent;
import com.lanvivik.android.models.bizz.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationManager extends DataManager {
    private static ConversationManager instance = null;

    /**
     * Keyed by conversation id, so adding the same conversation again replaces the older object.
     */
    private Map<String, AVIMConversation> conversations;

    private ConversationManager() {
        conversations = new HashMap<>();
    }

    public static synchronized ConversationManager getInstance() {
        if(instance == null) {
            instance = new ConversationManager();
            App.getInstance().registerSubscriber(instance);
        }
        return instance;
    }

    public void queryOrCreateConversations(final User firstUser, final User secondUser) {
        AVIMManager.getInstance().queryConversation(firstUser, secondUser, new AVIMConversationQueryCallback() {
            @Override
            public void done(List<AVIMConversation> list, AVIMException e) {
                if(e == null) {
                    // Exactly one match means reuse; no match leads to creating a new conversation
                    // and posting the created event instead of the queried one.
                    if (list.size() == 1) {
                        AVIMConversation conversation = list.get(0);
                        ConversationManager.getInstance().addConversation(conversation);
                        App.getInstance().postEvent(new ConversationForUsersQueriedEvent(firstUser, secondUser, conversation.getConversationId()));
                    } else {
                        AVIMManager.getInstance().createConversation(firstUser, secondUser, new AVIMConversationCreatedCallback() {
                            @Override
                            public void done(AVIMConversation avimConversation, AVIMException e) {
                                if (e == null) {
                                    ConversationManager.this.addConversation(avimConversation);
                                    App.getInstance().postEvent(new ConversationForUsersCreatedEvent(firstUser, secondUser, avimConversation.getConversationId()));
                                } else {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }else{
                    e.printStackTrace();
                }
            }
        });
    }

    public void addConversation(AVIMConversation conversation) {
        if (conversations == null) {
            conversations = new HashMap<>();
        }
        conversations.put(conversation.getConversationId(), conversation);
    }

    /**
     * Returns the map's live values view, so later additions show up in it.
     */
    public Collection<AVIMConversation> getConversations() {
        return conversations.values();
    }

    /**
     * Null when the id has not been cached by a query, a create or an incoming message.
     */
    public AVIMConversation findConversation(String conversationId) {
        return conversations.get(conversationId);
    }

    /**
     * For a conversation between the current user and user 9 the result is [current user, user 9].
     * The self entry comes from UserManager, and the attribute entry with the same id is skipped.
     * Each attribute element is read as a JSON object and converted to User with Gson.
     */
    public List<User> getMembers(AVIMConversation conversation) {
        User self = UserManager.getInstance().getCurrentUser();
        List<User> users = new ArrayList<>();
        // 第一个人为自己
        users.add(0, self);

        JSONArray userGson = (JSONArray) conversation.getAttribute("users");
        Gson gson = new Gson();
        for (Object o : userGson) {
            User user = gson.fromJson(((JSONObject) o).toJSONString(), User.class);
            if (!user.id.equals(self.id)) {
                users.add(1, user);
            }
        }

        return users;
    }
}
