/*
 * Deferred job behind showItemDetailByItemId: when run, it builds the detail url from the numeric
 * id and extra params and opens it through ItemServiceImpl.showPage.
 */
package com.alibaba.sdk.android.globaltrade.itemdetail;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.sdk.android.task.AbsRunnable;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.item.ItemServiceImpl;

import java.io.Serializable;
import java.util.Map;

final class ItemIdTask extends AbsRunnable {
	final GlobalItemServiceImpl service;
	final TradeProcessCallback callback;
	final int openType;
	final long itemId;
	final Map extraParams;
	final Activity activity;
	
	ItemIdTask(GlobalItemServiceImpl service, TradeProcessCallback callback, int openType,
			long itemId, Map extraParams, Activity activity) {
		this.service = service;
		this.callback = callback;
		this.openType = openType;
		this.itemId = itemId;
		this.extraParams = extraParams;
		this.activity = activity;
	}

	@Override
	public final void runWithoutException() {
		String url = GlobalItemServiceImpl.buildItemDetailUrl(itemId, extraParams);
		if (!TextUtils.isEmpty(url)) {
			// extraParams must be null or a Serializable map, or the cast throws
			// ClassCastException; the same map is both encoded into the url and passed to the
			// page.
			ItemServiceImpl.showPage(activity, this.callback, url, (Serializable) extraParams);
		}
	}

}
