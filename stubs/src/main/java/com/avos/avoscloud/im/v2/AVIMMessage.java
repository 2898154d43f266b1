// Stand-in for the LeanCloud SDK: an IM message. The relay stores and hands out copies of it.
package com.avos.avoscloud.im.v2;

public class AVIMMessage {

    String conversationId;
    String from;
    String messageId;
    long timestamp;
    /** The body; typed messages keep their payload here. */
    protected String content;

    public String getFrom() {
        return from;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /** A new message of the same class with the same fields. */
    AVIMMessage copy() {
        AVIMMessage m;
        try {
            m = getClass().getConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        m.conversationId = conversationId;
        m.from = from;
        m.messageId = messageId;
        m.timestamp = timestamp;
        m.content = content;
        return m;
    }
}
