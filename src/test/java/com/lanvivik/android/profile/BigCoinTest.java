/*
 * Robolectric UI test that walks from the signed-in user's own profile to the coin list, checks
 * the balance and one row's values, then opens that row's detail and checks which entries it
 * lists. setUp resets the Host stub and then signs in user 1 before every test. The window size
 * and native graphics mode match the other profile tests, so the screens are laid out and their
 * texts can be read through Host.texts.
 */
package com.lanvivik.android.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lanvivik.android.R;
import com.lanvivik.android.ui.profile.BigCoinActivity;
import com.lanvivik.android.ui.profile.BigCoinDetailActivity;
import com.lanvivik.android.ui.profile.SelfProfileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;

import stubs.server.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BigCoinTest {

    @Before
    public void setUp() {
        Host.reset();
        Host.signIn(1);
    }

    @Test
    public void balanceTypesAndTheDetailOfOne() {
        Activity profile = Host.start(new Intent(RuntimeEnvironment.getApplication(), SelfProfileActivity.class));
        profile.findViewById(R.id.profile_big_coin_item).performClick();
        BigCoinActivity coins = Host.waitFor(BigCoinActivity.class, 3000);
        assertTrue(Host.waitUntil(() -> Host.texts(coins).contains("发布想要"), 5000));
        // Advances the main looper's clock by eleven seconds so any delayed main-thread work has
        // run before the texts are read. The earlier wait only proves that the first row arrived.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        List<String> texts = Host.texts(coins);
        assertTrue(texts.contains("120"));
        // A row's values follow its label in Host.texts order: the label is at row, the count "x2"
        // at row + 1 and the amount "+20" at row + 2.
        int row = texts.indexOf("发布想要");
        assertEquals("x2", texts.get(row + 1));
        assertEquals("+20", texts.get(row + 2));

        // Climbs from the label's TextView through its ancestors to the big_coin_normal_item
        // container, which is the view that takes the click.
        View questionRow = (View) UserProfileTest.find(coins.getWindow().getDecorView(), "发布想要").getParent();
        while (questionRow.getId() != R.id.big_coin_normal_item) questionRow = (View) questionRow.getParent();
        questionRow.performClick();
        BigCoinDetailActivity detail = Host.waitFor(BigCoinDetailActivity.class, 3000);
        assertTrue(Host.waitUntil(() -> Host.texts(detail).contains("想要好用的电饭煲"), 5000));
        assertTrue(Host.texts(detail).contains("想要轻便的登山包"));
        // The detail must not show 注册; only the two listed entries belong to the tapped row.
        assertFalse(Host.texts(detail).contains("注册"));
    }
}
