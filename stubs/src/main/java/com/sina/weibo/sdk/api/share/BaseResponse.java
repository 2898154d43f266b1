// Stand-in for the Weibo SDK: the answer to a request (errCode 0 ok, 1 cancelled, 2 failed). It
// travels back to the sending activity in the intent extras, so it is Serializable.
package com.sina.weibo.sdk.api.share;

import java.io.Serializable;

public class BaseResponse implements Serializable {

    public int errCode;
    public String errMsg;
}
