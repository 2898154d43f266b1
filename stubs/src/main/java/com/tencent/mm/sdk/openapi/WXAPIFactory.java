// Stand-in for the WeChat SDK: creates the app's IWXAPI.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    /**
     * checkSignature is ignored here; the WeChat SDK uses it to verify the WeChat app.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXAPIStandIn(context, appId);
    }
}
