// Stand-in for the LeanCloud SDK: one client's view of a conversation on the in-process relay.
// Sending stores the message and hands a copy to each other open member's registered handler;
// history is read back from the stored messages.
package com.avos.avoscloud.im.v2;

import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;
import com.avos.avoscloud.im.v2.callback.AVIMSingleMessageQueryCallback;

import java.util.ArrayList;
import java.util.List;

public class AVIMConversation {

    private final AVIMClient client;
    private final String conversationId;
    private final JSONObject attributes;

    AVIMConversation(AVIMClient client, String conversationId, JSONObject attributes) {
        this.client = client;
        this.conversationId = conversationId;
        this.attributes = attributes;
    }

    public String getConversationId() {
        return conversationId;
    }

    public Object getAttribute(String key) {
        return attributes == null ? null : attributes.get(key);
    }

    /** Sets the message's conversation, sender, time and id before returning. */
    public void sendMessage(AVIMMessage message, final AVIMConversationCallback callback) {
        // The LeanCloud SDK sends through its server and can fail on network errors; in this stub
        // the only failure is a client that is not open.
        message.conversationId = conversationId;
        message.from = client.getClientId();
        message.timestamp = System.currentTimeMillis();
        message.messageId = Relay.newId();
        AVIMException error = null;
        synchronized (Relay.LOCK) {
            if (!client.isOpen()) {
                error = AVIMClient.notOpen();
            } else {
                Relay.Room room = Relay.rooms.get(conversationId);
                room.messages.add(message.copy());
                room.touch();
                for (String member : room.members) {
                    AVIMClient other = Relay.clients.get(member);
                    if (!member.equals(client.getClientId()) && other != null && other.isOpen()) {
                        AVIMMessageManager.deliver(message.copy(), other.conversationFor(room), other);
                    }
                }
            }
        }
        final AVIMException e = error;
        Relay.post(new Runnable() {
            @Override
            public void run() {
                callback.done(e);
            }
        });
    }

    /** The last limit messages, oldest first. */
    public void queryMessages(final int limit, final AVIMMessagesQueryCallback callback) {
        // History here comes from messages that sendMessage stored in process memory, not from the
        // LeanCloud server, so it is empty again once the process restarts.
        Relay.post(new Runnable() {
            @Override
            public void run() {
                List<AVIMMessage> result = null;
                AVIMException error = null;
                synchronized (Relay.LOCK) {
                    if (!client.isOpen()) {
                        error = AVIMClient.notOpen();
                    } else {
                        List<AVIMMessage> stored = Relay.rooms.get(conversationId).messages;
                        result = new ArrayList<>();
                        for (AVIMMessage m : stored.subList(Math.max(0, stored.size() - limit), stored.size())) {
                            result.add(m.copy());
                        }
                    }
                }
                callback.done(result, error);
            }
        });
    }

    /** The newest message, or null when there is none. */
    public void getLastMessage(final AVIMSingleMessageQueryCallback callback) {
        Relay.post(new Runnable() {
            @Override
            public void run() {
                AVIMMessage last = null;
                AVIMException error = null;
                synchronized (Relay.LOCK) {
                    if (!client.isOpen()) {
                        error = AVIMClient.notOpen();
                    } else {
                        List<AVIMMessage> stored = Relay.rooms.get(conversationId).messages;
                        if (!stored.isEmpty()) {
                            last = stored.get(stored.size() - 1).copy();
                        }
                    }
                }
                callback.done(last, error);
            }
        });
    }
}
