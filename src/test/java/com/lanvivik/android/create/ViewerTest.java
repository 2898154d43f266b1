/*
 * Tests the photo viewer. open stores three JPEGs whose heights differ, starts ViewPagerActivity
 * on their URLs at index 1 with the lock flag, and returns its pager. swipeLeft feeds the pager a
 * synthetic drag. shownHeight and dotOn read the shown photo and the page indicator back. The
 * unlocked test expects the drag to advance the pager one page, and the locked test expects it to
 * stay put.
 */
package com.lanvivik.android.create;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvivik.android.R;
import com.lanvivik.android.ui.viewer.ViewPagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.util.ArrayList;

import stubs.server.Host;
import stubs.server.Store;

import static com.lanvivik.android.create.Screens.jpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerTest {

    /**
     * Taken fresh from Host.reset() before each test; open writes the photos into it.
     */
    private Store store;
    private ViewPagerActivity viewer;

    @Before
    public void setUp() {
        store = Host.reset().store;
    }

    /** Opens the viewer on three stored photos at the second one. */
    private ViewPager open(boolean locked) throws Exception {
        ArrayList<String> urls = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Heights come out as 200, 300 and 400 for pv0 to pv2, so a bitmap's height tells
            // which photo a page shows; page 1 should show 300.
            store.photos.put("pv" + i, Files.readAllBytes(jpeg(300, 200 + 100 * i).toPath()));
            urls.add(store.photoUrl("pv" + i));
        }
        viewer = (ViewPagerActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), ViewPagerActivity.class)
                .putStringArrayListExtra(ViewPagerActivity.PIC_URI_LIST, urls)
                .putExtra(ViewPagerActivity.SELECT_LOCATION, 1)
                .putExtra(ViewPagerActivity.ISLOCKED_ARG, locked));
        // The pager is read only after the viewer has run for 300 ms, because swipeLeft uses its
        // width and height.
        Host.runFor(300);
        return (ViewPager) viewer.findViewById(R.id.view_pager);
    }

    /** The user swipes from right to left across the pager. */
    private static void swipeLeft(ViewPager pager) {
        long t = SystemClock.uptimeMillis();
        // The drag starts 10 px in from the right edge, half way down.
        int y = pager.getHeight() / 2, x = pager.getWidth() - 10;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves share down time t, 10 ms apart, each 25 px further left, so by t + 100 the
            // finger is 250 px left of where it started.
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x - 25 * i, y, 0));
        }
        // Lifting at t + 110 at the last move's x ends a 250 px drag in about 110 ms.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x - 250, y, 0));
        // The 500 ms lets the pager finish settling before the tests read getCurrentItem.
        Host.runFor(500);
    }

    /** The height of the picture on the pager's current page: the placeholder's until the photo has come. */
    private static int shownHeight(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Each pager child is cast to ImageView, so a page of any other view type would throw
            // here.
            Drawable d = ((ImageView) page).getDrawable();
            // A page counts as current when its left edge equals the pager's scroll offset; a
            // drawable that isn't a BitmapDrawable is skipped.
            if (page.getLeft() == pager.getScrollX() && d instanceof BitmapDrawable) {
                return ((BitmapDrawable) d).getBitmap().getHeight();
            }
        }
        // -1 when no child lines up with the scroll offset or has a bitmap, e.g. mid-scroll.
        return -1;
    }

    private boolean dotOn(int page) {
        // The current page's dot is the disabled child, and child index equals page index, so "on"
        // is !isEnabled().
        return !((LinearLayout) viewer.findViewById(R.id.viewpager_bottom_ll)).getChildAt(page).isEnabled();
    }

    @Test
    public void opensAtTheChosenPhotoAndPagesOn() throws Exception {
        ViewPager pager = open(false);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, ((LinearLayout) viewer.findViewById(R.id.viewpager_bottom_ll)).getChildCount());
        assertTrue(dotOn(1));
        // Waiting for height 300 means pv1 itself has replaced the placeholder on page 1.
        assertTrue(Host.waitUntil(() -> shownHeight(pager) == 300, 5000));
        swipeLeft(pager);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(dotOn(2));
        assertFalse(dotOn(1));
    }

    @Test
    public void lockedViewerStaysOnItsPhoto() throws Exception {
        ViewPager pager = open(true);
        swipeLeft(pager);
        // The same drag that moves an unlocked viewer from 1 to 2 leaves a locked one on 1.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(dotOn(1));
    }
}
