// Stand-in for the Alibaba trade SDK: the global item service (implemented by GlobalItemServiceImpl).
package com.alibaba.sdk.android.globaltrade;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.webview.UiSettings;

import java.util.Map;

public interface GlobalItemService {

    void showTaokeItemDetailByOpenItemId(Activity activity, TradeProcessCallback callback, UiSettings uiSettings,
                                         String openItemId, int openType, Map<String, String> extParams,
                                         TaokeParams taokeParams);

    void showItemDetailByOpenItemId(Activity activity, TradeProcessCallback callback, UiSettings uiSettings,
                                    String openItemId, int openType, Map<String, String> extParams);

    void showTaokeItemDetailByItemId(Activity activity, TradeProcessCallback callback, UiSettings uiSettings,
                                     long itemId, int openType, Map<String, String> extParams,
                                     TaokeParams taokeParams);

    void showItemDetailByItemId(Activity activity, TradeProcessCallback callback, UiSettings uiSettings,
                                long itemId, int openType, Map<String, String> extParams);
}
