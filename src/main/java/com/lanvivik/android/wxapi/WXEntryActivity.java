/*
 * Hosts the WeChat SDK's result callback: on creation the activity subscribes itself to the app's
 * event bus, then passes its launch intent to the shared SDK API together with the single
 * WXEventHandler. The handler turns the result into a success or failure event on the same bus,
 * and each subscriber method here reacts by finishing the activity.
 */
package com.lanvivik.android.wxapi;

import android.os.Bundle;

import com.lanvivik.android.App;
import com.lanvivik.android.events.WXAuthCallbackFailEvent;
import com.lanvivik.android.events.WXAuthCallbackSuccEvent;
import com.lanvivik.android.events.WXMsgCallbackFailEvent;
import com.lanvivik.android.events.WXMsgCallbackSuccEvent;
import com.lanvivik.android.ui.ManagedActivity;
import com.squareup.otto.Subscribe;
import com.tencent.mm.sdk.openapi.IWXAPI;

public class WXEntryActivity extends ManagedActivity {

  private IWXAPI api;
  private WXEventHandler handler;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Subscribing before handleIntent means the activity is already listening when the handler
    // posts its result.
    App.getInstance().registerSubscriber(this);
    this.api = App.getInstance().getIwxapi();
    this.handler = WXEventHandler.getInstance();

    this.api.handleIntent(getIntent(), this.handler);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Pairs with the registration in onCreate so a destroyed activity gets no more events.
    App.getInstance().unregisterSubscriber(this);
  }

  @Subscribe public void wxLoginFail(WXAuthCallbackFailEvent event) {
    showToast(event.msg);
    finish();
  }

  /**
   * Login success finishes without a toast.
   */
  @Subscribe public void wxLoginSucc(WXAuthCallbackSuccEvent event) {
    finish();
  }

  @Subscribe public void wxShareFail(WXMsgCallbackFailEvent event) {
    showToast(event.msg);
    finish();
  }

  @Subscribe public void wxShareSucc(WXMsgCallbackSuccEvent event) {
    showToast(event.msg);
    finish();
  }
}
