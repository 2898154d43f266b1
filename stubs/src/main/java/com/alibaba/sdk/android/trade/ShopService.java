// Stand-in for the Alibaba trade SDK: the shop service (implemented by ShopServiceImpl).
package com.alibaba.sdk.android.trade;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.webview.UiSettings;

import java.util.Map;

public interface ShopService {

    void showShop(Activity activity, TradeProcessCallback callback, UiSettings uiSettings,
                  String shopId, int openType, Map<String, String> extParams);

    void showTaokeShop(Activity activity, TradeProcessCallback callback, UiSettings uiSettings,
                       String shopId, int openType, Map<String, String> extParams, TaokeParams taokeParams);
}
