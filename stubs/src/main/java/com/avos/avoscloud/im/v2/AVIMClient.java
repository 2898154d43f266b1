// Stand-in for the LeanCloud SDK: an IM client, one per client id, on the in-process relay
// (see Relay). It opens and closes its session, creates conversations and queries them.
package com.avos.avoscloud.im.v2;

import com.alibaba.fastjson.JSON;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVIMClient {

    private static AVIMClientEventHandler clientEventHandler;

    private final String clientId;
    private boolean open;
    /** This client's conversation objects by id, so each id keeps one object. */
    private final Map<String, AVIMConversation> conversations = new HashMap<>();

    private AVIMClient(String clientId) {
        this.clientId = clientId;
    }

    public static AVIMClient getInstance(String clientId) {
        if (clientId == null || clientId.isEmpty()) {
            throw new IllegalArgumentException("clientId cannot be empty");
        }
        synchronized (Relay.LOCK) {
            AVIMClient client = Relay.clients.get(clientId);
            if (client == null) {
                client = new AVIMClient(clientId);
                Relay.clients.put(clientId, client);
            }
            return client;
        }
    }

    public static void setClientEventHandler(AVIMClientEventHandler handler) {
        clientEventHandler = handler;
    }

    public String getClientId() {
        return clientId;
    }

    /**
     * Unlike the LeanCloud SDK, whose open connects to the realtime server and can report a
     * connection error, this stub only sets a flag and always calls back with a null exception.
     */
    public void open(final AVIMClientCallback callback) {
        synchronized (Relay.LOCK) {
            open = true;
        }
        Relay.post(new Runnable() {
            @Override
            public void run() {
                callback.done(AVIMClient.this, null);
            }
        });
    }

    /**
     * Closing always succeeds here with a null exception, where the LeanCloud SDK disconnects from
     * its server.
     */
    public void close(final AVIMClientCallback callback) {
        synchronized (Relay.LOCK) {
            open = false;
        }
        Relay.post(new Runnable() {
            @Override
            public void run() {
                callback.done(AVIMClient.this, null);
            }
        });
    }

    public AVIMConversationQuery getQuery() {
        return new AVIMConversationQuery(this);
    }

    /**
     * The creator joins the members if missing. The attributes are kept as Gson JSON and read back
     * with fastjson, so nested objects come back as JSONObject/JSONArray.
     */
    public void createConversation(List<String> members, Map<String, Object> attributes,
                                   final AVIMConversationCreatedCallback callback) {
        AVIMConversation conversation = null;
        AVIMException error = null;
        synchronized (Relay.LOCK) {
            if (!open) {
                error = notOpen();
            } else {
                List<String> ids = new ArrayList<>();
                for (String id : members) {
                    if (!ids.contains(id)) {
                        ids.add(id);
                    }
                }
                if (!ids.contains(clientId)) {
                    ids.add(clientId);
                }
                Relay.Room room = new Relay.Room(Relay.newId(), ids, new Gson().toJson(attributes));
                Relay.rooms.put(room.id, room);
                conversation = conversationFor(room);
            }
        }
        final AVIMConversation result = conversation;
        final AVIMException e = error;
        Relay.post(new Runnable() {
            @Override
            public void run() {
                callback.done(result, e);
            }
        });
    }

    boolean isOpen() {
        return open;
    }

    static AVIMException notOpen() {
        return new AVIMException("Session is not open.");
    }

    /** Callers hold Relay.LOCK. */
    AVIMConversation conversationFor(Relay.Room room) {
        AVIMConversation conversation = conversations.get(room.id);
        if (conversation == null) {
            conversation = new AVIMConversation(this, room.id, JSON.parseObject(room.attributesJson));
            conversations.put(room.id, conversation);
        }
        return conversation;
    }
}
