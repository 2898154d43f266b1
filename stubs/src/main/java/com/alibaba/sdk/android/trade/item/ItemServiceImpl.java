// Stand-in for the Alibaba trade SDK: the item service. It buys nothing and shows no item page: a
// request is recorded (lastItemId, lastTaokeParams; an item page URL in lastPageUrl) and a given
// callback is told it failed.
package com.alibaba.sdk.android.trade.item;

import android.app.Activity;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.TradeConfigs;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.util.CommonUtils;
import com.alibaba.sdk.android.webview.UiSettings;

import java.io.Serializable;
import java.util.Map;

public class ItemServiceImpl implements ItemService {

    /** Failure code of every trade request in this stand-in: trading is not available. */
    public static final int TRADE_NOT_AVAILABLE = 1;

    public static volatile Long lastItemId;
    public static volatile TaokeParams lastTaokeParams;
    public static volatile String lastPageUrl;

    public static void record(Long itemId, TaokeParams taokeParams) {
        lastItemId = itemId;
        lastTaokeParams = taokeParams;
    }

    @Override
    public void showTaokeItemDetailByItemId(Activity activity, TradeProcessCallback callback, UiSettings uiSettings,
                                            long itemId, int openType, Map<String, String> extParams,
                                            TaokeParams taokeParams) {
        record(itemId, taokeParams);
        CommonUtils.onFailure(callback != null ? callback : TradeConfigs.defaultTradeProcessCallback,
                ResultCode.create(TRADE_NOT_AVAILABLE, "showTaokeItemDetailByItemId", itemId));
    }

    public static void showPage(Activity activity, TradeProcessCallback callback, String url, Serializable extParams) {
        lastPageUrl = url;
        CommonUtils.onFailure(callback, ResultCode.create(TRADE_NOT_AVAILABLE, url));
    }

    /** An open item id converts only when it is already a numeric item id; otherwise the callback fails. */
    public static Long toItemId(String openItemId, TradeProcessCallback callback) {
        try {
            return Long.valueOf(openItemId);
        } catch (NumberFormatException e) {
            CommonUtils.onFailure(callback, ResultCode.create(14, "itemId", openItemId));
            return null;
        }
    }
}
