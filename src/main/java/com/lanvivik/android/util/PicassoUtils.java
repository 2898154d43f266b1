/*
 * Image-loading shortcuts over Picasso for avatars and backgrounds. Each starts a request with
 * Picasso.with(context) and ends with into(iv), so the image lands in the given view
 * asynchronously. They differ in source type (String, Uri or File), target size, placeholder and
 * error drawables, memory-cache use, and whether CircleTransform is applied.
 */
package com.lanvivik.android.util;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.lanvivik.android.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;

public class PicassoUtils {
    public static void LoadAvatarWithoutCache(Context context, Uri url, ImageView iv) {
        // NO_CACHE skips reading the memory cache and NO_STORE skips writing to it, so a changed
        // image at the same Uri is decoded again instead of being served from memory.
        Picasso.with(context).load(url)
                .resize(500, 500)
                .onlyScaleDown()
                .centerCrop()
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .transform(new CircleTransform(360, 0))
                .into(iv);
    }

    public static void LoadAvatar(Context context, String url, ImageView iv) {
        // resize with onlyScaleDown shrinks images larger than 500 px but leaves smaller ones at
        // their own size. centerCrop fills the square before CircleTransform runs. The default
        // avatar shows while loading.
        Picasso.with(context).load(url)
                .placeholder(R.mipmap.default_avatar)
                .resize(500, 500)
                .onlyScaleDown()
                .centerCrop()
                .transform(new CircleTransform(360, 0))
                .into(iv);
    }

    public static void LoadAvatar(Context context, Uri url, ImageView iv) {
        Picasso.with(context).load(url)
                .placeholder(R.mipmap.default_avatar)
                .resize(500, 500)
                .onlyScaleDown()
                .centerCrop()
                .transform(new CircleTransform(360, 0))
                .into(iv);
    }

    /**
     * Loads at full decoded size with no resize, showing the article default background until the
     * image arrives.
     */
    public static void LoadBackground(Context context, String url, ImageView iv) {
        Picasso.with(context).load(url)
                .placeholder(R.mipmap.article_default_bg)
                .into(iv);
    }

    public static void LoadBackground(Context context, File url, ImageView iv) {
        // Local files are capped at 1200 px per side; smaller files keep their size.
        Picasso.with(context).load(url)
                .resize(1200, 1200)
                .onlyScaleDown()
                .placeholder(R.mipmap.article_default_bg)
                .into(iv);
    }

    public static void LoadBackground(Context context, Uri url, ImageView iv) {
        Picasso.with(context).load(url)
                .placeholder(R.mipmap.article_default_bg)
                .error(R.mipmap.ic_launcher)
                .into(iv);
    }

    /**
     * Same 500 px cap and centre crop as the avatars, but with no placeholder or transform.
     */
    public static void LoadSmallBackground(Context context, String url, ImageView iv) {
        Picasso.with(context).load(url)
                .resize(500, 500)
                .onlyScaleDown()
                .centerCrop()
                .into(iv);
    }

    /**
     * reSize sets both sides. For example, 200 crops an 800x600 image to 200x200, while
     * onlyScaleDown leaves a 150x150 image as it is.
     */
    public static void LoadBackgroundWithSize(Context context, String url, ImageView iv, int reSize) {
        Picasso.with(context).load(url)
                .resize(reSize, reSize)
                .onlyScaleDown()
                .centerCrop()
                .into(iv);
    }

    public static void LoadBackgroundWithSize(Context context, Uri url, ImageView iv, int reSize) {
        Picasso.with(context).load(url)
                .resize(reSize, reSize)
                .onlyScaleDown()
                .centerCrop()
                .into(iv);
    }

    public static void loadCircleWithSize(Context context, String url, ImageView iv, int reSize) {
        Picasso.with(context).load(url)
                .placeholder(R.mipmap.default_avatar)
                .error(R.mipmap.default_avatar)
                .resize(reSize, reSize)
                .onlyScaleDown()
                .centerCrop()
                .transform(new CircleTransform(360, 0))
                .into(iv);
    }
}
