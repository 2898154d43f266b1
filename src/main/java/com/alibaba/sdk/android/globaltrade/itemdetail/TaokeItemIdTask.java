/*
 * Deferred job behind showTaokeItemDetailByItemId: it builds the detail url from the numeric id,
 * passes it with the Taoke params to TaokeHelper, then opens the same url. Unlike the non-Taoke
 * tasks it implements Runnable directly rather than extending AbsRunnable.
 */
package com.alibaba.sdk.android.globaltrade.itemdetail;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.impl.TaokeHelper;
import com.alibaba.sdk.android.trade.item.ItemServiceImpl;
import com.alibaba.sdk.android.trade.model.TaokeParams;

import java.io.Serializable;
import java.util.Map;

final class TaokeItemIdTask implements Runnable {
	final GlobalItemServiceImpl service;
	final TradeProcessCallback callback;
	final int openType;
	final long itemId;
	final Map extraParams;
	final TaokeParams taokeParams;
	final Activity activity;
	
	TaokeItemIdTask(GlobalItemServiceImpl service, TradeProcessCallback callback, int openType,
			long itemId, Map extraParams, TaokeParams taokeParams, Activity activity) {
		this.service = service;
		this.callback = callback;
		this.openType = openType;
		this.itemId = itemId;
		this.extraParams = extraParams;
		this.taokeParams = taokeParams;
		this.activity = activity;
	}

	@Override
	public final void run() {
		String url = GlobalItemServiceImpl.buildItemDetailUrl(itemId, extraParams);
		// The Taoke step runs before showPage, and the label names the public method that started
		// the request.
		TaokeHelper.INSTANCE.handleTaoke(Long.valueOf(itemId), url, taokeParams, "GlobalItemService.showTaokeItemDetailByItemId");
		ItemServiceImpl.showPage(activity, this.callback, url, (Serializable) extraParams);
	}
}
