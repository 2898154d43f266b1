/*
 * Deferred job behind showItemDetailByOpenItemId: it turns the open item id string into a numeric
 * id, then builds and opens the detail url the same way ItemIdTask does.
 */
package com.alibaba.sdk.android.globaltrade.itemdetail;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.sdk.android.task.AbsRunnable;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.item.ItemServiceImpl;

import java.io.Serializable;
import java.util.Map;

final class OpenItemIdTask extends AbsRunnable {
	final String itemId;
	final TradeProcessCallback callback;
	final int openType;
	final Map extraParams;
	final Activity activity;
	final GlobalItemServiceImpl service;
	
	OpenItemIdTask(GlobalItemServiceImpl service,String itemId, TradeProcessCallback callback2, int openType, Map extParams, Activity activity) {
		this.service = service;
		this.itemId = itemId;
		this.callback = callback2;
		this.openType = openType;
		this.extraParams = extParams;
		this.activity = activity;
	}

	@Override
	public final void runWithoutException() {
		// The callback is handed to the conversion too; a null result ends the task with no url
		// built and no page shown.
		Long itemIdLong = ItemServiceImpl.toItemId(itemId, callback);
		if (itemIdLong == null) {
			return;
		}
		
		String url = GlobalItemServiceImpl.buildItemDetailUrl(itemIdLong, extraParams);
		if (!TextUtils.isEmpty(url)) {
			// As in ItemIdTask, the map must be null or Serializable for this cast to succeed.
			ItemServiceImpl.showPage(activity, callback, url, (Serializable) extraParams);
		}
	}
}
