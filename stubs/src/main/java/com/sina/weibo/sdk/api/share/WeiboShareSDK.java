// Stand-in for the Weibo SDK: creates the app's IWeiboShareAPI.
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public final class WeiboShareSDK {

    private WeiboShareSDK() {
    }

    /**
     * appKey is ignored here; the Weibo SDK binds the API to it.
     */
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new WeiboShareAPIStandIn();
    }
}
