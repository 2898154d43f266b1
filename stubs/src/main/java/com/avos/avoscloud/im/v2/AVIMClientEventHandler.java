// Stand-in for the LeanCloud SDK: listener for the IM connection state. The in-process relay
// never loses its connection, so it does not call these.
package com.avos.avoscloud.im.v2;

public abstract class AVIMClientEventHandler {

    public abstract void onConnectionPaused(AVIMClient client);

    public abstract void onConnectionResume(AVIMClient client);

    public abstract void onClientOffline(AVIMClient client, int code);
}
