// The start command's runner (README: mvn -B test -Pstart): it does the host's part and no more.
// The replacement server is up on 127.0.0.1 first (HostApp); it launches the app's launcher activity
// under Robolectric as a phone would, lets the launch run its course, then prints the screen shown with
// its visible texts and writes a PNG of it to target/screen.png.
package stubs.server;

import android.app.Activity;

import com.lanvivik.android.ui.tab.TabContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.launch(Long.getLong("run.millis", 6000));
        // Opening the tabs the first time can take the host seconds; their pages and pictures follow.
        Host.waitFor(TabContainer.class, 30000);
        Host.runFor(3000);
        Activity shown = Host.current();
        File png = new File(System.getProperty("screen.png", "target/screen.png"));
        Host.png(shown, png);
        System.out.println("Screen: " + shown.getClass().getName());
        for (String text : Host.texts(shown)) System.out.println("  " + text);
        System.out.println("PNG: " + png.getAbsolutePath());
    }
}
