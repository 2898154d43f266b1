// Stand-in for the Alibaba trade SDK: a failure code with a message made from its arguments.
package com.alibaba.sdk.android;

import android.text.TextUtils;

public class ResultCode {

    public final int code;
    public final String message;

    private ResultCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static ResultCode create(int code, Object... args) {
        return new ResultCode(code, args == null || args.length == 0
                ? "error " + code : "error " + code + ": " + TextUtils.join(", ", args));
    }
}
