// Stand-in for the WeChat SDK and the WeChat app behind it. sendReq completes a sign-in or share
// request at once: it makes the response (a SendAuth.Resp whose code is made from the app id, scope
// and state, or a SendMessageToWX.Resp) with ERR_OK and starts the app's <package>.wxapi.WXEntryActivity
// with the response in the intent extras, as WeChat calls back; handleIntent reads it back and hands
// it to the handler's onResp. The last request sent is kept in lastReq.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIStandIn implements IWXAPI {

    public static final String EXTRA_RESP = "wxapi_stand_in_resp";

    public static volatile BaseReq lastReq;

    private final Context context;
    private String appId;

    WXAPIStandIn(Context context, String appId) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        this.appId = appId;
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        // Always true here, unlike the WeChat SDK, which checks for the installed WeChat app.
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        BaseResp resp;
        if (req instanceof SendAuth.Req) {
            SendAuth.Req auth = (SendAuth.Req) req;
            SendAuth.Resp authResp = new SendAuth.Resp();
            authResp.code = appId + ":" + auth.scope + ":" + auth.state;
            resp = authResp;
        } else if (req instanceof SendMessageToWX.Req) {
            resp = new SendMessageToWX.Resp();
        } else {
            return false;
        }
        lastReq = req;
        resp.errCode = BaseResp.ErrCode.ERR_OK;

        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_RESP, resp);
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        Object resp = intent == null ? null : intent.getSerializableExtra(EXTRA_RESP);
        if (!(resp instanceof BaseResp)) {
            return false;
        }
        handler.onResp((BaseResp) resp);
        return true;
    }
}
