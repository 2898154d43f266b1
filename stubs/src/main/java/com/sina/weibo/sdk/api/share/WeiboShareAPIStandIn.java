// Stand-in for the Weibo SDK and the Weibo app behind it. sendRequest completes the post at once:
// it answers errCode 0 by starting the sending activity again
// (single top, so it arrives in onNewIntent) with the response in the intent extras, as Weibo
// calls back; handleWeiboResponse reads it back and hands it to the handler's onResponse. The last
// request sent is kept in lastRequest.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public class WeiboShareAPIStandIn implements IWeiboShareAPI {

    public static final String EXTRA_RESPONSE = "weibo_stand_in_response";

    public static volatile BaseRequest lastRequest;

    /**
     * This and isWeiboAppSupportAPI always give true here; the Weibo SDK checks the installed
     * Weibo app.
     */
    @Override
    public boolean isWeiboAppInstalled() {
        return true;
    }

    @Override
    public boolean isWeiboAppSupportAPI() {
        return true;
    }

    @Override
    public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
        Object response = intent == null ? null : intent.getSerializableExtra(EXTRA_RESPONSE);
        if (!(response instanceof BaseResponse)) {
            return false;
        }
        handler.onResponse((BaseResponse) response);
        return true;
    }

    @Override
    public boolean sendRequest(Activity activity, BaseRequest request) {
        lastRequest = request;
        BaseResponse response = new BaseResponse();
        response.errCode = 0;

        Intent intent = new Intent(activity, activity.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(EXTRA_RESPONSE, response);
        activity.startActivity(intent);
        return true;
    }
}
