// Stand-in for the LeanCloud SDK: the process-wide message handlers. The relay hands each
// delivered message, on the main looper, to the handler registered for its class (or the nearest
// superclass), else to the default handler.
package com.avos.avoscloud.im.v2;

import java.util.HashMap;
import java.util.Map;

public class AVIMMessageManager {

    private static final Map<Class<?>, AVIMMessageHandler> handlers = new HashMap<>();
    private static AVIMMessageHandler defaultHandler;

    public static synchronized void registerDefaultMessageHandler(AVIMMessageHandler handler) {
        defaultHandler = handler;
    }

    public static synchronized void registerMessageHandler(Class<? extends AVIMMessage> clazz,
                                                           AVIMMessageHandler handler) {
        handlers.put(clazz, handler);
    }

    private static synchronized AVIMMessageHandler handlerFor(Class<?> clazz) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            AVIMMessageHandler handler = handlers.get(c);
            if (handler != null) {
                return handler;
            }
        }
        return defaultHandler;
    }

    static void deliver(final AVIMMessage message, final AVIMConversation conversation,
                        final AVIMClient client) {
        Relay.post(new Runnable() {
            @Override
            public void run() {
                AVIMMessageHandler handler = handlerFor(message.getClass());
                if (handler != null) {
                    handler.onMessage(message, conversation, client);
                }
            }
        });
    }
}
