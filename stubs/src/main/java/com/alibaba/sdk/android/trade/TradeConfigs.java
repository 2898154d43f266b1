// Stand-in for the Alibaba trade SDK: app-wide trade defaults; none is set unless the app sets it.
package com.alibaba.sdk.android.trade;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;

public final class TradeConfigs {

    public static TradeProcessCallback defaultTradeProcessCallback;
    public static String defaultISVCode;
    public static String defaultTaokePid;
    public static String defaultItemDetailWebViewType;

    private TradeConfigs() {
    }
}
