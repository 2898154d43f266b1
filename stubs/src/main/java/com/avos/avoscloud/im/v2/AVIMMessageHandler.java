// Stand-in for the LeanCloud SDK: receives messages that other members send; register one with
// AVIMMessageManager. client is the receiving client, conversation that client's view of it.
package com.avos.avoscloud.im.v2;

public class AVIMMessageHandler {

    public void onMessage(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
    }
}
