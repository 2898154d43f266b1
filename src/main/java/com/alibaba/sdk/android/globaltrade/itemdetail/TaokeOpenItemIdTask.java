/*
 * Deferred job behind showTaokeItemDetailByOpenItemId: it converts the open item id string to a
 * numeric id, builds the detail url, runs the Taoke handling for it and then opens the page.
 */
package com.alibaba.sdk.android.globaltrade.itemdetail;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.impl.TaokeHelper;
import com.alibaba.sdk.android.trade.item.ItemServiceImpl;
import com.alibaba.sdk.android.trade.model.TaokeParams;

import java.io.Serializable;
import java.util.Map;

final class TaokeOpenItemIdTask implements Runnable {
	final String itemId;
	final TradeProcessCallback callback;
	final int openType;
	final Map extraParams;
	final TaokeParams taokeParams;
	final Activity activity;
	final GlobalItemServiceImpl service;
	
	TaokeOpenItemIdTask(GlobalItemServiceImpl service,String itemId, TradeProcessCallback callback2,
								int openType, Map extParams, TaokeParams taokeParams, Activity activity) {
		this.service = service;
		this.itemId = itemId;
		this.callback = callback2;		
		this.openType = openType;
		this.extraParams = extParams;
		this.taokeParams = taokeParams;
		this.activity = activity;
	}

	@Override
	public final void run() {
		// A null id from the conversion returns at once, so neither the Taoke step nor the page
		// runs.
		Long itemIdLong = ItemServiceImpl.toItemId(itemId, this.callback);
		if (itemIdLong == null)
			return;
		String url = GlobalItemServiceImpl.buildItemDetailUrl(itemIdLong, extraParams);
		// Both the Taoke step and showPage are skipped on an empty url; the converted numeric id,
		// not the original string, goes to TaokeHelper.
		if (!TextUtils.isEmpty(url)) {
			TaokeHelper.INSTANCE.handleTaoke(itemIdLong, url, taokeParams, "GlobalItemService.showTaokeItemDetailByOpenItemId");
			ItemServiceImpl.showPage(activity, this.callback, url, (Serializable) extraParams);
		}
	}

}
