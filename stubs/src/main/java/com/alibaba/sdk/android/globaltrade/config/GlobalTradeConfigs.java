// Stand-in for the Alibaba trade SDK: the item page URL template, filled with the item id and the
// encoded extra parameters.
package com.alibaba.sdk.android.globaltrade.config;

public final class GlobalTradeConfigs {

    public static String ITEM_DETAIL_URL_FORMAT = "https://item.taobao.com/item.htm?id=%d&%s";

    private GlobalTradeConfigs() {
    }
}
