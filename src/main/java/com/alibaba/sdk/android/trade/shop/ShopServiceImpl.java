/*
 * Shows a shop page, plain or with Taoke params, and builds the UI bus request parts that its
 * tasks need. showShop and showTaokeShop pick a callback, validate, and hand a ShopTask or
 * TaokeShopTask to CommonUtils.startInitWaitTask. When run, those tasks call buildContextParams
 * for the page parameters and getPreferredHandlers for the ordered handler names.
 */
package com.alibaba.sdk.android.trade.shop;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.trade.ShopService;
import com.alibaba.sdk.android.trade.TradeConfigs;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.impl.TradeContext;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.util.CommonUtils;
import com.alibaba.sdk.android.webview.UiSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ShopServiceImpl implements ShopService {
	public static final ShopService instance = new ShopServiceImpl();
	
	// builds the ui context params passed to the shop page
	static Map buildContextParams(String api, String shopId, int openType, TaokeParams taokeParams, Map extraParams) {
		Map subParams = new HashMap();
		if(extraParams != null){
			// Caller entries are copied first, so a caller's isv_code is kept and the default is
			// only a fallback.
			subParams.putAll(extraParams);
		}
		if(!subParams.containsKey("isv_code") && TradeConfigs.defaultISVCode != null){
			subParams.put("isv_code", TradeConfigs.defaultISVCode);
		}
		
		// Taoke values overwrite any caller pid, unionId or subPid, even with null; a null pid
		// still counts as present, so the default pid below is then not applied.
		if(taokeParams != null){
			subParams.put("unionId", taokeParams.unionId);
			subParams.put("pid", taokeParams.pid);
			subParams.put("subPid", taokeParams.subPid);
		}
		
		if (!subParams.containsKey("pid") && TradeConfigs.defaultTaokePid != null) {
			subParams.put("pid", TradeConfigs.defaultTaokePid);
		}
		
		// The trade_ keys go in last and replace any caller entries of the same name; for openType
		// 1 the map gets trade_openType "1".
		subParams.put("trade_api", api);
		subParams.put("trade_openId", shopId);
		subParams.put("trade_openType", String.valueOf(openType));
		return subParams;
	}
	
	// the configured shop mode wins over the requested view type unless it is "auto"
	static String[] getPreferredHandlers(String viewType) {
		String mode = null, defaultMode = null;
		String shopMode = TradeContext.configService.getStringValue("TRADE_SHOP_MODE", "auto");

		if ("auto".equals(shopMode)) { //$NON-NLS-1$
			mode = getHandlerName(viewType);
		} else {
			// A non-"auto" mode that matches none of the known names gives null here, and then
			// only the default handler is listed.
			mode = getHandlerName(shopMode); //$NON-NLS-1$
		}

		// Example: mode "auto", viewType "taobaoNative" and a default of "baichuanH5" give
		// nativeTaobaoShopHandler then baiChuanH5TaobaoShopHandler; equal names are both added.
		defaultMode = getHandlerName(TradeConfigs.defaultItemDetailWebViewType);
		List<String> lists = new ArrayList<String>(2);
		if (mode != null) {
			lists.add(mode);
		}

		if (defaultMode != null) {
			lists.add(defaultMode);
		}
		
		// Null, not an empty array, when neither name is known.
		return lists.size() == 0 ? null : lists.toArray(new String[]{});
	}
	
	/**
	 * Only three exact, case-sensitive view type strings map to handler names; anything else, null
	 * included, gives null.
	 */
	static String getHandlerName(String viewType) {
		if ("taobaoH5".equals(viewType)) {
			return "taobaoH5TaobaoShopHandler";
		} else  if ("taobaoNative".equals(viewType)) { 			
			return "nativeTaobaoShopHandler";
		} else if ("baichuanH5".equals(viewType)){
			return "baiChuanH5TaobaoShopHandler";
		}
		
		return null;
	}
	
	
	
	/************************* showShop ****************************/
	@Override
	public final void showShop(final Activity activity, TradeProcessCallback callback, UiSettings uiSettings,
                               String shopId, int openType, Map<String, String> extParams) {
		final TradeProcessCallback tp;
		if (callback != null)
			tp = callback;
		else 
			tp = TradeConfigs.defaultTradeProcessCallback;
		
		CommonUtils.startInitWaitTask(activity, tp, new ShopTask(this, tp, shopId, openType, extParams, activity), "api_showShop");
	}

	/************************* showTaokeShop ****************************/

	@Override
	public final void showTaokeShop(final Activity activity, TradeProcessCallback callback, UiSettings uiSettings,
                                    String shopId, int openType, Map<String, String> extParams, TaokeParams taokeParams) {
		final TradeProcessCallback tp;
		if (callback != null)
			tp = callback;
		else 
			tp = TradeConfigs.defaultTradeProcessCallback;
		// A missing taokeParams or empty pid fails through the callback and no task is created.
		if(taokeParams == null || TextUtils.isEmpty(taokeParams.pid)){
			String argValues = "taokeParams,taokeParams.pid"; //$NON-NLS-1$
			CommonUtils.onFailure(tp, ResultCode.create(14, argValues));
		} else {
			CommonUtils.startInitWaitTask(activity, tp, new TaokeShopTask(this, tp, taokeParams, shopId, openType, extParams, activity), "api_showTaokeShop");
		}
	}
}
