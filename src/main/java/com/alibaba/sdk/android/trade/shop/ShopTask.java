package com.alibaba.sdk.android.trade.shop;

import android.app.Activity;

import com.alibaba.sdk.android.task.AbsRunnable;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.ui.bus.UIBus;
import com.alibaba.sdk.android.ui.bus.UIBusRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * ShopService.showShop的执行任务
 *
 */
final class ShopTask extends AbsRunnable {
	final ShopServiceImpl service;
	final TradeProcessCallback callback;
	final String shopId;
    final int openType;
	final Map extraParams;
	final Activity activity;
	
	ShopTask(ShopServiceImpl service, TradeProcessCallback callback, String shopId, int openType, Map extraParams, Activity activity) {
		this.service = service;
		this.callback = callback;
		this.shopId = shopId;
		this.openType = openType;
		this.extraParams = extraParams;
		this.activity = activity;
	}

	@Override
	public final void runWithoutException() {
		// Two entries carry data to the handler: the callback object and the params from
		// buildContextParams, built with no Taoke params.
		Map contextParams = new HashMap();
		contextParams.put("trade_tradeProcessCallback", this.callback);
		contextParams.put("ui_contextParams", ShopServiceImpl.buildContextParams("showShop", this.shopId, this.openType, null, this.extraParams));
		
		UIBusRequest request = new UIBusRequest();
		
		// start from activity
		request.activity = this.activity;
		request.url = "alisdkui://showShop"; //$NON-NLS-1$
		
		// the element str will be used to find the proper handler
		request.preferredHandlers = ShopServiceImpl.getPreferredHandlers(extraParams != null ? (String) extraParams.get("itemDetailViewType") : null); 
		request.extraParams = contextParams;
		request.scenario = 3;
		
		// invoke
		UIBus.getDefault().execute(request);
	}
}
