/*
 * Shows a no-network toast when connectivity is lost, and lets the app switch this receiver on or
 * off at runtime. All three flags are static, so onReceive and setEnabled share them across every
 * receiver instance the system creates.
 */
package com.lanvivik.android.util;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.lanvivik.android.R;

public class ConnectionChangeReceiver extends BroadcastReceiver {

    private static boolean mIsFirstReceive = true;
    private static boolean mWasConnected = true;
    private static boolean mIsEnabled = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isConnected = NetworkUtils.isNetworkAvailable(context);

        // Acts on the first broadcast or on a change of state. The toast shows only for a
        // disconnected state, and mIsFirstReceive clears only then, so a connected first broadcast
        // leaves the next one still treated as first.
        if (mIsFirstReceive || isConnected != mWasConnected) {
            if (!isConnected) {
                ToastUtils.showNormalToast(context, R.string.no_network_message);
                mIsFirstReceive = false;
            }
            mWasConnected = isConnected;
        }
    }

    public static void setEnabled(Context context, boolean enabled) {
        // Skipped when the state already matches, so repeated calls do not touch the package
        // manager.
        if (mIsEnabled != enabled) {
            mIsEnabled = enabled;
            final int state = enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
            final ComponentName comp = new ComponentName(context, ConnectionChangeReceiver.class);

            // DONT_KILL_APP changes the component state without stopping the running app.
            context.getPackageManager()
                    .setComponentEnabledSetting(comp, state, PackageManager.DONT_KILL_APP);

            if (mIsEnabled) {
                // 首次重新启动应用时也需要检测一下网络状况
                mWasConnected = NetworkUtils.isNetworkAvailable(context);
                if (!mWasConnected) {
                    ToastUtils.showNormalToast(context, R.string.no_network_message);
                    mIsFirstReceive = false;
                }
            }
        }
    }
}
