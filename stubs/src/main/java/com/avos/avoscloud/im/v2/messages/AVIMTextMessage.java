// Stand-in for the LeanCloud SDK: a text message (type -1).
package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;

public class AVIMTextMessage extends AVIMTypedMessage {

    public AVIMTextMessage() {
        super(-1);
    }

    public String getText() {
        return content;
    }

    public void setText(String text) {
        content = text;
    }
}
