// Stand-in for the Alibaba trade SDK: a task whose failure is logged instead of thrown.
package com.alibaba.sdk.android.task;

import android.util.Log;

public abstract class AbsRunnable implements Runnable {

    @Override
    public final void run() {
        try {
            runWithoutException();
        } catch (RuntimeException e) {
            Log.e("AbsRunnable", "task failed", e);
        }
    }

    public abstract void runWithoutException();
}
