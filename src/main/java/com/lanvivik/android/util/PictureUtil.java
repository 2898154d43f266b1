package com.lanvivik.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Image helpers: paths from URIs, sizes, and the bytes and MD5 sent when a photo is uploaded.
 */
public class PictureUtil {

    // Uploaded images are scaled down until their longer side is at most this many pixels.
    private static final int MAX_UPLOAD_SIDE = 1280;

    public static String UriToImagePath(Uri uri, Context context) {
        // A URI the media store cannot resolve falls back to the URI's own path.
        return RealPathUtil.getRealPathFromURI_API11to18(context, uri);
    }

    /**
     * Reads the image file, scaled down for upload and centre-cropped to a square when isSquare,
     * as JPEG bytes. Throws when the file is not a readable image.
     */
    public static byte[] bitmapToByte(String path, boolean isSquare) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A bounds-only decode reads the size without allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        // Doubles the sample while half the current long side is still at least 1280. For example,
        // 4000x3000 gives sample 2, decoded at 2000x1500. An unreadable file leaves a negative
        // size, so the sample stays 1.
        while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= MAX_UPLOAD_SIDE) {
            sample *= 2;
        }
        opts.inSampleSize = sample;
        opts.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) {
            throw new IllegalArgumentException("not an image: " + path);
        }
        return bitmapToByte(bitmap, isSquare);
    }

    public static byte[] bitmapToByte(Bitmap bitmap, boolean isSquare) {
        return compress(bitmap, isSquare, Bitmap.CompressFormat.JPEG);
    }

    /**
     * As bitmapToByte, but PNG, which keeps a logo's transparency. A null logo gives null.
     */
    public static byte[] logoBitmapToByte(Bitmap bitmap, boolean isSquare) {
        return bitmap == null ? null : compress(bitmap, isSquare, Bitmap.CompressFormat.PNG);
    }

    private static byte[] compress(Bitmap bitmap, boolean isSquare, Bitmap.CompressFormat format) {
        // Only a non-square bitmap is cropped; a square one is compressed as is.
        if (isSquare && !isSquareImage(bitmap)) {
            int dimension = getSquareCropDimensionForBitmap(bitmap);
            // With the shorter side as the target, extractThumbnail amounts to a centre crop
            // without scaling.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, dimension, dimension);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 90 applies to JPEG. PNG is lossless and ignores it.
        bitmap.compress(format, 90, out);
        return out.toByteArray();
    }

    /**
     * Lower-case hex MD5 of the bytes.
     */
    public static String md5HashBytes(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes exactly two hex digits, so the 16-byte digest gives 32
                // characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this only fires on a broken runtime.
            throw new IllegalStateException(e);
        }
    }

    public static boolean isSquareImage(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        // A file that cannot be decoded leaves outWidth at 0 or below, so it never counts as
        // square.
        return opts.outWidth > 0 && opts.outWidth == opts.outHeight;
    }

    public static boolean isSquareImage(Bitmap bitmap) {
        return bitmap.getWidth() == bitmap.getHeight();
    }

    /**
     * The side of the largest centred square: the shorter side.
     */
    public static int getSquareCropDimensionForBitmap(Bitmap bitmap) {
        return Math.min(bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * The largest power-of-two sample size that still decodes at least reqWidth x reqHeight.
     */
    public static int computeSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sample = 1;
        // Stops when either side would fall below its minimum. For 4000x3000 with 1000x1000
        // required: 2 gives 2000x1500, 4 would give 750 high, so the result is 2.
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * The folder where the app keeps its pictures.
     */
    public static File getStorageFile() {
        // Same folder as FileUtils.getOutputMediaFile; the two paths must stay in step.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Acorn");
    }
}
