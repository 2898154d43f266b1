// Stand-in for the Alibaba trade SDK: shows SDK pages. There are no pages here: the request is kept
// in lastRequest and the trade callback it carries (key "trade_tradeProcessCallback") is told it
// failed.
package com.alibaba.sdk.android.ui.bus;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.item.ItemServiceImpl;
import com.alibaba.sdk.android.util.CommonUtils;

public class UIBus {

    private static final UIBus DEFAULT = new UIBus();

    public static volatile UIBusRequest lastRequest;

    public static UIBus getDefault() {
        return DEFAULT;
    }

    public void execute(UIBusRequest request) {
        lastRequest = request;
        Object callback = request.extraParams == null ? null : request.extraParams.get("trade_tradeProcessCallback");
        if (callback instanceof TradeProcessCallback) {
            CommonUtils.onFailure((TradeProcessCallback) callback,
                    ResultCode.create(ItemServiceImpl.TRADE_NOT_AVAILABLE, request.url));
        }
    }
}
