// Stand-in for the Alibaba trade SDK: the affiliate (taoke) step of an item request. It records
// the item id and taoke params on ItemServiceImpl and sends nothing.
package com.alibaba.sdk.android.trade.impl;

import com.alibaba.sdk.android.trade.item.ItemServiceImpl;
import com.alibaba.sdk.android.trade.model.TaokeParams;

public enum TaokeHelper {
    INSTANCE;

    public void handleTaoke(Long itemId, String url, TaokeParams taokeParams, String apiName) {
        ItemServiceImpl.record(itemId, taokeParams);
    }
}
