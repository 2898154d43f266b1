// Stand-in for the LeanCloud SDK: callback of a last-message query; e is null on success.
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMException;

public abstract class AVIMSingleMessageQueryCallback {

    public abstract void done(AVIMMessage message, AVIMException e);
}
