// Part of the host stand-in (see Host): the app's own Application (App), with the replacement
// server started first, as the phone's network is there before any app starts. Robolectric runs
// the app with it (robolectric.properties), so the app reaches the server from its first request.
package stubs.server;

import com.lanvivik.android.App;

public class HostApp extends App {

    @Override
    public void onCreate() {
        ReplacementServer.shared();
        super.onCreate();
    }
}
