// Stand-in for the Alibaba trade SDK: the receiver of a trade result. The stand-in buys nothing,
// so the only result it can be told is a failure.
package com.alibaba.sdk.android.trade.callback;

public interface TradeProcessCallback {

    void onFailure(int code, String message);
}
