// Stand-in for the Alibaba trade SDK: a request to show an SDK page (url alisdkui://...).
package com.alibaba.sdk.android.ui.bus;

import android.app.Activity;

import java.util.Map;

public class UIBusRequest {

    public Activity activity;
    public String url;
    public String[] preferredHandlers;
    public Map extraParams;
    public int scenario;
}
