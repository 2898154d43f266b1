/*
 * Pairs an AVIMTypedMessage with an AVIMConversation in two public fields set by the constructor,
 * stored as given without copying.
 */
package com.lanvivik.android.events;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

public class NewMessageEvent implements OttoEventInterface {

    public AVIMTypedMessage message;
    public AVIMConversation conversation;

    public NewMessageEvent(AVIMTypedMessage message, AVIMConversation conversation) {
        this.message = message;
        this.conversation = conversation;
    }


}
