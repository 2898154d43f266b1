package com.alibaba.sdk.android.trade.shop;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.ui.bus.UIBus;
import com.alibaba.sdk.android.ui.bus.UIBusRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * ShopService.showTaokeShop的执行任务
 *
 */
final class TaokeShopTask implements Runnable {
	final ShopServiceImpl service;
	final TradeProcessCallback callback;
	final TaokeParams taokeParams;
	final String shopId;
    final int openType;
	final Map extraParams;
	final Activity activity;
	
	TaokeShopTask(ShopServiceImpl service, TradeProcessCallback callback, TaokeParams taokeParams, String shopId, int openType, Map extraParams, Activity activity) {
		this.service = service;
		this.callback = callback;
        this.taokeParams = taokeParams;
		this.shopId = shopId;
		this.openType = openType;
		this.extraParams = extraParams;
		this.activity = activity;
	}

	@Override
	public final void run() {
		Map contextParams = new HashMap();
		contextParams.put("trade_tradeProcessCallback", this.callback);
        // The TaokeParams object itself goes under its own key alongside the flattened copy made
        // by buildContextParams.
        contextParams.put("trade_taokeParam", this.taokeParams);
		contextParams.put("ui_contextParams", ShopServiceImpl.buildContextParams("showTaokeShop", this.shopId, this.openType, this.taokeParams, this.extraParams));
		
		UIBusRequest request = new UIBusRequest();
		
		// start from activity
		request.activity = this.activity;
		request.url = "alisdkui://showTaokeShop"; //$NON-NLS-1$
		
		// the element str will be used to find the proper handler
		request.preferredHandlers = ShopServiceImpl.getPreferredHandlers(extraParams == null ? null : (String) extraParams.get("itemDetailViewType"));
		
		request.extraParams = contextParams;
		request.scenario = 3;
		
		// invoke
		UIBus.getDefault().execute(request);
	}
}
