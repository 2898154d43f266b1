/*
 * Keeps one LeanCloud instant-messaging client for the signed-in user and tracks whether its
 * session is open, posting opened and closed events as that state changes. The client id is the
 * user id as a decimal string. It is set when the current user loads, and on an account change the
 * old session is closed before the new one opens. Incoming typed messages for that id are cached
 * through ConversationManager, posted as NewMessageEvent and, when allowed, shown as a
 * notification. It also queries and creates two-person conversations whose "users" attribute holds
 * both users for ConversationManager.getMembers to read back.
 */
package com.lanvivik.android.data.chat;

import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMClientEventHandler;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMConversationQuery;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMMessageHandler;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.lanvivik.android.App;
import com.lanvivik.android.data.DataManager;
import com.lanvivik.android.events.AVIMClientClosedEvent;
import com.lanvivik.android.events.AVIMClientOpenedEvent;
import com.lanvivik.android.events.AccountChangedEvent;
import com.lanvivik.android.events.CurrentUserLoadedEvent;
import com.lanvivik.android.events.NewMessageEvent;
import com.lanvivik.android.leancloud.NotificationUtils;
import com.lanvivik.android.models.bizz.User;
import com.lanvivik.android.receiver.NotificationBroadcastReceiver;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * LeanCloud IM 管理
 */
public class AVIMManager extends DataManager {
    private static AVIMManager instance = null;

    /**
     * The user id in decimal, e.g. user 42 gives "42", the same form used for conversation member
     * ids below.
     */
    public String clientId;
    public AVIMClient client;
    /**
     * Set true by a successful open or a resumed connection; set false by a successful close, a
     * paused connection or the client going offline.
     */
    public boolean isOpen;

    private AVIMManager() {

    }

    /**
     * Besides construction (DataManager subscribes this instance to app events), registers the
     * client event and message handlers, once per process.
     */
    public static synchronized AVIMManager getInstance() {
        if(instance == null) {
            instance = new AVIMManager();
            instance.initialize();
        }
        return instance;
    }

    /**
     * The connection handler keeps isOpen in step with the SDK's connection state even for changes
     * the app did not request.
     */
    public void initialize() {
        AVIMClient.setClientEventHandler(new AVIMClientEventHandler() {
            @Override
            public void onConnectionPaused(AVIMClient avimClient) {
                isOpen = false;
                App.getInstance().postEvent(new AVIMClientClosedEvent());
            }

            @Override
            public void onConnectionResume(AVIMClient avimClient) {
                isOpen = true;
                App.getInstance().postEvent(new AVIMClientOpenedEvent());
            }

            @Override
            public void onClientOffline(AVIMClient avimClient, int code) {
                isOpen = false;
                App.getInstance().postEvent(new AVIMClientClosedEvent());
            }
        });
        AVIMMessageManager.registerMessageHandler(AVIMTypedMessage.class, new AVIMMessageHandler() {
            @Override
            public void onMessage(AVIMMessage message, AVIMConversation conversation, AVIMClient avimClient) {
                // Only what reaches this app's own client.
                if (!avimClient.getClientId().equals(clientId)) {
                    return;
                }
                ConversationManager.getInstance().addConversation(conversation);
                App.getInstance().postEvent(new NewMessageEvent((AVIMTypedMessage) message, conversation));
                String conversationId = conversation.getConversationId();
                if (NotificationUtils.isShowNotification(conversationId)) {
                    Intent intent = new Intent(App.getInstance(), NotificationBroadcastReceiver.class);
                    intent.putExtra("conversationID", conversationId);
                    intent.putExtra("memberID", message.getFrom());
                    // Only text messages show their own text; every other typed message shows a
                    // fixed placeholder.
                    String text = message instanceof AVIMTextMessage ? ((AVIMTextMessage) message).getText() : "[其他]";
                    // The title is the second entry of getMembers, which puts the current user
                    // first, so it names the other member; this needs the "users" attribute to
                    // list someone besides the current user.
                    NotificationUtils.showNotification(App.getInstance(), conversationId,
                            ConversationManager.getInstance().getMembers(conversation).get(1).name, text, intent);
                }
            }
        });
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /**
     * Call setClientId first, since the client is fetched for whatever id is stored at this
     * moment.
     */
    public void setClient() {
        this.client = AVIMClient.getInstance(clientId);
    }

    /**
     * If the session is already open or no client is set, nothing is sent and the callback gets
     * done(null, null) at once, which looks like success. Otherwise isOpen flips and the opened
     * event posts only on no error, before the caller's callback runs.
     */
    public void openClientSession(final AVIMClientCallback callback) {
        if (!isOpen && client != null) {
            client.open(new AVIMClientCallback() {
                @Override
                public void done(AVIMClient avimClient, AVIMException e) {
                    if (e == null) {
                        isOpen = true;
                        App.getInstance().postEvent(new AVIMClientOpenedEvent());
                    }
                    if(callback != null){
                        callback.done(avimClient, e);
                    }
                }
            });
        } else {
            if(callback != null){
                callback.done(null, null);
            }
        }
    }

    /**
     * Closing when not open, or with no client, reports done(null, null) straight away, so
     * accountChanged still moves to the new account when no session existed.
     */
    public void closeClientSession(final AVIMClientCallback callback) {
        if (isOpen && client != null) {
            client.close(new AVIMClientCallback() {
                @Override
                public void done(AVIMClient avimClient, AVIMException e) {
                    if (e == null) {
                        isOpen = false;
                        App.getInstance().postEvent(new AVIMClientClosedEvent());
                    }
                    if(callback != null){
                        callback.done(avimClient, e);
                    }
                }
            });
        } else {
            if(callback != null){
                callback.done(null, null);
            }
        }
    }

    public AVIMClient getClient() {
        if (!isOpen) {
            return null;
        }
        return client;
    }

    /**
     * Caches every conversation found before handing the list to the callback; on error nothing is
     * cached but the callback still runs.
     */
    public void queryMyConversations(int limit, final AVIMConversationQueryCallback callback) {
        AVIMConversationQuery query = client.getQuery();
        List<String> members = new ArrayList<>();
        members.add(clientId);

        query.containsMembers(members);
        query.limit(limit);
        query.findInBackground(new AVIMConversationQueryCallback() {
            @Override
            public void done(List<AVIMConversation> list, AVIMException e) {
                if(e == null) {
                    ConversationManager conversationManager = ConversationManager.getInstance();
                    // 加入缓存
                    for (AVIMConversation c : list) {
                        conversationManager.addConversation(c);
                    }
                }
                callback.done(list, e);
            }
        });
    }

    /**
     * Matches conversations that include both users' ids and keeps at most one;
     * ConversationManager decides from that count whether to create one.
     */
    public void queryConversation(User firstUser, User secondUser, AVIMConversationQueryCallback callback){
        AVIMConversationQuery query = client.getQuery();
        List<String> members = new ArrayList<>();
        members.add(""+firstUser.id);
        members.add(""+secondUser.id);

        query.containsMembers(members);
        query.limit(1);
        query.findInBackground(callback);
    }

    public void createConversation(User firstUser, User secondUser, AVIMConversationCreatedCallback callback){
        List<String> members = new ArrayList<>();
        members.add("" + firstUser.id);
        members.add("" + secondUser.id);
        Map<String, Object> attrs = new HashMap<>();
        JSONArray users = new JSONArray();
        users.add(firstUser);
        users.add(secondUser);
        attrs.put("users", users);

        client.createConversation(members, attrs, callback);
    }

    @Subscribe
    public void accountChanged(AccountChangedEvent event){
        Integer oldAccountId = event.oldAccountId;
        final Integer newAccountId = event.newAccountId;

        // Switches ids and opens the new session only after a clean close; if closing fails, the
        // old client id stays.
        closeClientSession(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient avimClient, AVIMException e) {
                if(e == null){
                    setClientId(newAccountId.toString());
                    setClient();
                    openClientSession(null);
                }
            }
        });
    }

    @Subscribe
    public void currentUserLoaded(CurrentUserLoadedEvent event){
        Integer userId = event.user.id;
        // Example: a session is open as "7" and user 9 loads, so this posts AccountChangedEvent(7,
        // 9) and returns. With no open session, or when user 7 loads again, it sets the id and
        // calls open, which does nothing if already open.
        if (isOpen && !userId.toString().equals(clientId)) {
            // Another account while a session is open: accountChanged closes it and opens theirs.
            App.getInstance().postEvent(new AccountChangedEvent(Integer.parseInt(clientId), userId));
            return;
        }
        setClientId(userId.toString());
        setClient();
        openClientSession(null);
    }
}
