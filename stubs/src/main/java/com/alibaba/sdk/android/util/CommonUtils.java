// Stand-in for the Alibaba trade SDK: failure reporting and running a task once init is done
// (init has nothing to wait for here, so the task runs at once).
package com.alibaba.sdk.android.util;

import android.app.Activity;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;

public final class CommonUtils {

    private CommonUtils() {
    }

    public static void onFailure(TradeProcessCallback callback, ResultCode resultCode) {
        if (callback != null) {
            callback.onFailure(resultCode.code, resultCode.message);
        }
    }

    public static void startInitWaitTask(Activity activity, TradeProcessCallback callback, Runnable task, String apiName) {
        task.run();
    }
}
