/*
 * Draws a view into a bitmap, shrinks it to an eighth of its size, then box-blurs it by averaging
 * each pixel with its neighbours up to RADIUS away. The result stays at the reduced size. Both
 * intermediate bitmaps are recycled.
 */
package com.lanvivik.android.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * A blurred picture of a view, used as a faded background behind the create screen.
 */
public class BlurBuilder {

    // The picture is drawn at this fraction of the view's size, then box-blurred.
    private static final float SCALE = 0.125f;
    private static final int RADIUS = 2;

    public static Bitmap blur(View view) {
        // The view must already be laid out; a zero width or height makes createBitmap throw.
        Bitmap full = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(full));
        // Example: 1080x1920 becomes 135x240. Math.max keeps very small views at least one pixel
        // wide and high.
        int w = Math.max(1, Math.round(view.getWidth() * SCALE));
        int h = Math.max(1, Math.round(view.getHeight() * SCALE));
        Bitmap small = Bitmap.createScaledBitmap(full, w, h, true);
        full.recycle();

        int[] in = new int[w * h];
        int[] out = new int[w * h];
        small.getPixels(in, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges, so an interior pixel averages 25 pixels and
                // a corner pixel 9; n counts the pixels actually summed.
                for (int dy = Math.max(0, y - RADIUS); dy <= Math.min(h - 1, y + RADIUS); dy++) {
                    for (int dx = Math.max(0, x - RADIUS); dx <= Math.min(w - 1, x + RADIUS); dx++) {
                        int c = in[dy * w + dx];
                        // The unsigned shift keeps the alpha from being sign-extended into a
                        // negative value.
                        a += c >>> 24;
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                        n++;
                    }
                }
                // Each average is at most 255, so repacking cannot spill into the next channel;
                // integer division rounds down.
                out[y * w + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        Bitmap blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        blurred.setPixels(out, 0, w, 0, 0, w, h);
        small.recycle();
        return blurred;
    }
}
