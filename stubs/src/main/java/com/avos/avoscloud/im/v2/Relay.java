// Stand-in for the LeanCloud SDK: the in-process IM relay that replaces the LeanCloud IM server.
// It holds, for the whole process, the clients by id and the conversations with their members,
// attributes (as JSON) and stored messages; every callback and handler call goes to the main looper.
package com.avos.avoscloud.im.v2;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Relay {

    static final Object LOCK = new Object();
    static final Map<String, AVIMClient> clients = new HashMap<>();
    static final Map<String, Room> rooms = new LinkedHashMap<>();
    private static long activity;

    static final class Room {
        final String id;
        final List<String> members;
        final String attributesJson;
        final List<AVIMMessage> messages = new ArrayList<>();
        long lastActive;

        Room(String id, List<String> members, String attributesJson) {
            this.id = id;
            this.members = members;
            this.attributesJson = attributesJson;
            touch();
        }

        /** Marks this conversation as the latest active one; queries list newest first. */
        void touch() {
            lastActive = ++activity;
        }
    }

    /** 24 hex characters, the form of LeanCloud object ids. */
    static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private Relay() {
    }
}
