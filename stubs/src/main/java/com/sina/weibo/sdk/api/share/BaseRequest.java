// Stand-in for the Weibo SDK: a request the app sends through IWeiboShareAPI.sendRequest.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {

    public String transaction;
}
