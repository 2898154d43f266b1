/*
 * Turns WeChat SDK responses into app event-bus events. onResp picks a path by response type:
 * authorization results become auth success or failure events, and send-message results become
 * message success or failure events. Responses of any other type, and every incoming request, post
 * nothing. Each failure event carries a fixed message string, which WXEntryActivity shows as a
 * toast.
 */
package com.lanvivik.android.wxapi;

import com.lanvivik.android.App;
import com.lanvivik.android.events.WXAuthCallbackFailEvent;
import com.lanvivik.android.events.WXAuthCallbackSuccEvent;
import com.lanvivik.android.events.WXMsgCallbackFailEvent;
import com.lanvivik.android.events.WXMsgCallbackSuccEvent;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEventHandler implements IWXAPIEventHandler {
  public static final String WEB_SHARE = "webpage";
  public static final String STATUS = "status";
  private static WXEventHandler instance;

  /**
   * Created lazily on the first call; later calls return the same object.
   */
  public static WXEventHandler getInstance() {
    if (instance == null) {
      instance = new WXEventHandler();
    }
    return instance;
  }

  @Override public void onReq(BaseReq baseReq) {
  }

  @Override public void onResp(BaseResp baseResp) {
    // For a type other than these two, no event is posted, so no subscriber is notified.
    switch (baseResp.getType()) {
      case ConstantsAPI.COMMAND_SENDAUTH:
        checkLoginResult(baseResp);
        break;
      case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
        checkMessageResult(baseResp);
        break;
    }
  }

  private void checkLoginResult(BaseResp baseResp) {
    switch (baseResp.errCode) {
      case BaseResp.ErrCode.ERR_OK:
        // The cast holds because onResp routes only COMMAND_SENDAUTH responses here; the success
        // event carries the response's code field.
        SendAuth.Resp resp = (SendAuth.Resp) baseResp;
        App.getInstance().postEvent(new WXAuthCallbackSuccEvent(resp.code));
        break;
      case BaseResp.ErrCode.ERR_USER_CANCEL:
        App.getInstance().postEvent(new WXAuthCallbackFailEvent("用户取消"));
        break;
      case BaseResp.ErrCode.ERR_AUTH_DENIED:
        App.getInstance().postEvent(new WXAuthCallbackFailEvent("发送被拒绝"));
        break;
      // Any other errCode, ERR_SENT_FAILED included, gets the generic failure message here.
      default:
        App.getInstance().postEvent(new WXAuthCallbackFailEvent("其他异常"));
        break;
    }
  }

  private void checkMessageResult(BaseResp baseResp) {
    switch (baseResp.errCode) {
      case BaseResp.ErrCode.ERR_OK:
        App.getInstance().postEvent(new WXMsgCallbackSuccEvent("分享成功"));
        break;
      case BaseResp.ErrCode.ERR_USER_CANCEL:
        App.getInstance().postEvent(new WXMsgCallbackFailEvent("用户取消"));
        break;
      // This code has its own case only in the message path; in checkLoginResult it falls to the
      // default.
      case BaseResp.ErrCode.ERR_SENT_FAILED:
        App.getInstance().postEvent(new WXMsgCallbackFailEvent("发送失败"));
        break;
      default:
        App.getInstance().postEvent(new WXMsgCallbackFailEvent("其他"));
        break;
    }
  }
}
