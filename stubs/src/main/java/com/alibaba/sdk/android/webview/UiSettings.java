// Stand-in for the Alibaba trade SDK: page look settings (the app passes none).
package com.alibaba.sdk.android.webview;

public class UiSettings {
}
