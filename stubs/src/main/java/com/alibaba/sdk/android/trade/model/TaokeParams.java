// Stand-in for the Alibaba trade SDK: the affiliate (taoke) ids sent with an item or shop request.
package com.alibaba.sdk.android.trade.model;

public class TaokeParams {

    public String pid;
    public String unionId;
    public String subPid;
}
