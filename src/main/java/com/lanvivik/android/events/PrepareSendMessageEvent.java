/*
 * Event carrying an AVIMMessage in a public field, stored by reference when constructed.
 */
package com.lanvivik.android.events;

import com.avos.avoscloud.im.v2.AVIMMessage;

public class PrepareSendMessageEvent implements OttoEventInterface {

    public AVIMMessage message;

    public PrepareSendMessageEvent(AVIMMessage message) {
        this.message = message;
    }
}
