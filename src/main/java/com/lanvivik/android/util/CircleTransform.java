/*
 * Picasso Transformation that centre-crops the image to a square and draws it as a rounded
 * rectangle. The corner radius is capped at half the side, and the rectangle is inset by margin.
 * The key names both values so that transforms with different values are cached apart.
 */
package com.lanvivik.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Crops the image to a centred square and rounds its corners with the given radius, inset by
 * margin; a radius of at least half the side gives a circle.
 */
public class CircleTransform implements Transformation {

    private final int radius;
    private final int margin;

    public CircleTransform(int radius, int margin) {
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // Example: 300x200 gives size 200, cut from x 50, y 0.
        Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - size) / 2,
                (source.getHeight() - size) / 2, size, size);
        // createBitmap can hand back the source itself when the region covers all of it, and that
        // bitmap is still needed. Picasso expects the source to be recycled once a different
        // bitmap is returned.
        if (squared != source) {
            source.recycle();
        }
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Example: size 200 with radius 500 gives r 100, a full circle.
        float r = Math.min(radius, size / 2f);
        // The shader is not shifted, so the inset shows the image within the margin and leaves a
        // transparent border of margin pixels.
        new Canvas(output).drawRoundRect(new RectF(margin, margin, size - margin, size - margin), r, r, paint);
        squared.recycle();
        return output;
    }

    @Override
    public String key() {
        // Distinct values give distinct keys, so Picasso never serves a bitmap cached under other
        // settings.
        return "circle(radius=" + radius + ", margin=" + margin + ")";
    }
}
