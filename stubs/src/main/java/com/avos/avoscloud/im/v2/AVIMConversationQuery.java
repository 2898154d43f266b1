// Stand-in for the LeanCloud SDK: a conversation query answered by the in-process relay from the
// conversations stored there, most recently active first.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AVIMConversationQuery {

    private final AVIMClient client;
    private final List<String> members = new ArrayList<>();
    private int limit = Integer.MAX_VALUE;

    AVIMConversationQuery(AVIMClient client) {
        this.client = client;
    }

    /** Keeps conversations that hold all the given ids (they may hold others too). */
    public AVIMConversationQuery containsMembers(List<String> peerIds) {
        members.addAll(peerIds);
        return this;
    }

    public AVIMConversationQuery limit(int limit) {
        this.limit = limit;
        return this;
    }

    /**
     * The LeanCloud SDK runs this query on its server; this stub matches only conversations
     * created in this process, and an empty member list matches every one of them.
     */
    public void findInBackground(final AVIMConversationQueryCallback callback) {
        Relay.post(new Runnable() {
            @Override
            public void run() {
                List<AVIMConversation> found = null;
                AVIMException error = null;
                synchronized (Relay.LOCK) {
                    if (!client.isOpen()) {
                        error = AVIMClient.notOpen();
                    } else {
                        List<Relay.Room> rooms = new ArrayList<>();
                        for (Relay.Room room : Relay.rooms.values()) {
                            if (room.members.containsAll(members)) {
                                rooms.add(room);
                            }
                        }
                        Collections.sort(rooms, new Comparator<Relay.Room>() {
                            @Override
                            public int compare(Relay.Room a, Relay.Room b) {
                                return Long.compare(b.lastActive, a.lastActive);
                            }
                        });
                        found = new ArrayList<>();
                        for (Relay.Room room : rooms.subList(0, Math.min(limit, rooms.size()))) {
                            found.add(client.conversationFor(room));
                        }
                    }
                }
                callback.done(found, error);
            }
        });
    }
}
