/*
 * Holds a static click throttle and a single shared progress dialog. The dialog is static while
 * the show and close methods are instance methods, so every LoginUtils object drives the same
 * dialog.
 */
package com.lanvivik.android.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 登陆工具栏
 */
public class LoginUtils {

    private static long lastClickTime;
    private static ProgressDialog dlog;

    /**
     * 判断当前点击频繁程度
     *
     * @return
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Only the last accepted click is recorded, so the 5000 ms window runs from that click.
        // For example, after a click accepted at 0, a click at 3000 counts as fast, and one at
        // 6000 is accepted and recorded. A zero or negative gap counts as not fast.
        if (0 < timeD && timeD < 5000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 弹出等待界面
     */
    public void showWaitProgress(Context context) {
        // Cancels a dialog that is still showing before making a new one, so only one stays on
        // screen.
        if (dlog != null && dlog.isShowing()) {
            dlog.cancel();
            dlog = null;
        }
        dlog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
        dlog.setCancelable(false);
        dlog.setMessage("正在加载");
        dlog.setCanceledOnTouchOutside(false);
        dlog.show();
    }

    /**
     * 关闭等待界面
     */
    public void exitWaitProgress() {
        // Expects showWaitProgress to have run first, since dlog is read here without a null
        // check.
        if (dlog.isShowing()) {
            dlog.hide();
            dlog.dismiss();
        }
    }
}
