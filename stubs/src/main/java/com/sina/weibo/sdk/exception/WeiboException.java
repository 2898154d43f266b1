// Stand-in for the Weibo SDK: an error reported to WeiboAuthListener.onWeiboException (the
// stand-in sign-in never fails, so nothing raises it here).
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
