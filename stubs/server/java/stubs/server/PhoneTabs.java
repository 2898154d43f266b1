// Part of the host stand-in (see Host): Robolectric's own shadows of TabActivity and TabHost keep
// tabs in a list and never start the activity a tab names, as a phone's TabActivity does. These
// empty shadows take their place (robolectric.properties), so the framework's real code runs.
package stubs.server;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

public class PhoneTabs {

    @Implements(TabActivity.class)
    public static class Activity extends ShadowActivityGroup {
    }

    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
