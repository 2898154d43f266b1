// Stand-in for the Alibaba trade SDK: the entry point. Nothing here can buy anything; no init is
// needed, and getService hands out the trade services.
package com.alibaba.sdk.android;

import com.alibaba.sdk.android.globaltrade.GlobalItemService;
import com.alibaba.sdk.android.globaltrade.itemdetail.GlobalItemServiceImpl;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.ShopService;
import com.alibaba.sdk.android.trade.item.ItemServiceImpl;
import com.alibaba.sdk.android.trade.shop.ShopServiceImpl;

import java.util.HashMap;
import java.util.Map;

public final class AlibabaSDK {

    private static final Map<Class<?>, Object> services = new HashMap<>();

    static {
        services.put(ItemService.class, new ItemServiceImpl());
        services.put(ShopService.class, ShopServiceImpl.instance);
        services.put(GlobalItemService.class, new GlobalItemServiceImpl());
    }

    private AlibabaSDK() {
    }

    public static <T> T getService(Class<T> type) {
        return type.cast(services.get(type));
    }
}
