/*
 * Shows a global item detail page, either by numeric item id or by open item id string, with or
 * without Taoke params. Each public method replaces a null callback with
 * TradeConfigs.defaultTradeProcessCallback and checks its arguments. A bad argument is reported
 * through CommonUtils.onFailure. Otherwise the method wraps its arguments in one of four task
 * objects and hands it to CommonUtils.startInitWaitTask under an api label. When run, those tasks
 * call buildItemDetailUrl to get the url they open.
 */
package com.alibaba.sdk.android.globaltrade.itemdetail;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.globaltrade.GlobalItemService;
import com.alibaba.sdk.android.globaltrade.config.GlobalTradeConfigs;
import com.alibaba.sdk.android.trade.TradeConfigs;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.util.CommonUtils;
import com.alibaba.sdk.android.util.HttpHelper;
import com.alibaba.sdk.android.webview.UiSettings;

import java.util.Map;

public final class GlobalItemServiceImpl implements GlobalItemService {
	// fills the item detail url template with the item id and the encoded extra params
	static String buildItemDetailUrl(long itemId, Map extParams) {
		// A null map becomes an empty string so String.format still gets both arguments; for
		// itemId 42 and no params the template is filled with 42 and "".
		String paramStr = extParams != null ? HttpHelper.encodeRequest(extParams) : "";
		return String.format(GlobalTradeConfigs.ITEM_DETAIL_URL_FORMAT, itemId, paramStr);
	}

	@Override
	public final void showTaokeItemDetailByOpenItemId(Activity activity,
			TradeProcessCallback callback, UiSettings uiSettings,
			String openItemId, int openType, Map<String, String> extParams,
			TaokeParams taokeParams) {
		TradeProcessCallback callback2;
		
		if (callback == null)
			callback2 = TradeConfigs.defaultTradeProcessCallback;
		else
			callback2 = callback;
		// A null id, a missing taokeParams or an empty pid stops here, and no task is created.
		if (openItemId == null || taokeParams == null
				|| TextUtils.isEmpty(taokeParams.pid)) {
			String argsStr = "itemId, taokeParams, taokeParams.pid"; //$NON-NLS-1$
			CommonUtils.onFailure(callback2,
					ResultCode.create(14, argsStr));
		} else {
			CommonUtils.startInitWaitTask(
					activity,
					callback,
					new TaokeOpenItemIdTask(this, openItemId, callback2,
							openType, extParams, taokeParams, activity),
					"api_global_showTaokeItemDetail"); //$NON-NLS-1$
		}
	}

	@Override
	public final void showItemDetailByOpenItemId(final Activity activity,
			final TradeProcessCallback callback, final UiSettings uiSettings,
			final String openItemId, final int openType,
			final Map<String, String> extParams) {
		final TradeProcessCallback callback2;

		if (callback == null) {
			callback2 = TradeConfigs.defaultTradeProcessCallback;
		} else {
			callback2 = callback;
		}

		// An empty string is rejected as well as null; whether the text converts to a number is
		// left to OpenItemIdTask.
		if (TextUtils.isEmpty(openItemId)) {
			CommonUtils.onFailure(callback2,
					ResultCode.create(14, "itemId")); //$NON-NLS-1$

		} else {
			CommonUtils.startInitWaitTask(activity, callback2,
					new OpenItemIdTask(this, openItemId, callback2,
							openType, extParams, activity),
					"api_global_showItemDetail"); //$NON-NLS-1$
		}
	}

	@Override
	public final void showTaokeItemDetailByItemId(final Activity activity,
			final TradeProcessCallback callback, final UiSettings uiSettings,
			final long itemId, final int openType,
			final Map<String, String> extParams, final TaokeParams taokeParams) {
		TradeProcessCallback tp;
		if (callback == null)
			tp = TradeConfigs.defaultTradeProcessCallback;
		else
			tp = callback;
		// The numeric id needs no check of its own, so only the Taoke params are validated.
		if (taokeParams == null || TextUtils.isEmpty(taokeParams.pid)) {
			String argValues = "itemId, taokeParams,taokeParams.pid"; //$NON-NLS-1$
			CommonUtils.onFailure(tp,
					ResultCode.create(14, argValues));
		} else {
			CommonUtils.startInitWaitTask(activity, callback, new TaokeItemIdTask(this, tp,
					openType, itemId, extParams, taokeParams, activity),
					"api_global_showTaokeItemDetail"); //$NON-NLS-1$
		}
	}

	@Override
	public final void showItemDetailByItemId(final Activity activity,
			final TradeProcessCallback callback, final UiSettings uiSettings,
			final long itemId, final int openType,
			final Map<String, String> extParams) {
		TradeProcessCallback tp;
		if (callback == null)
			tp = TradeConfigs.defaultTradeProcessCallback;
		else
			tp = callback;
		// No argument is checked here, so every call reaches the task.
		CommonUtils.startInitWaitTask(activity, tp,
				new ItemIdTask(this, tp, openType, itemId, extParams, activity),
				"api_global_showItemDetail"); //$NON-NLS-1$
	}

}
