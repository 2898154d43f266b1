// Stand-in for the LeanCloud SDK: the error that IM callbacks receive.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.AVException;

public class AVIMException extends AVException {

    public AVIMException(String message) {
        super(message);
    }
}
