package com.lanvivik.android.util;

import android.net.Uri;
import android.os.AsyncTask;

import com.lanvivik.android.App;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Downloads the file at the given URL into the app's cache and returns its file URI, or null when
 * the download fails.
 */
public class OkHttpHandler extends AsyncTask<String, Void, Uri> {

    @Override
    protected Uri doInBackground(String... params) {
        try {
            Request request = new Request.Builder().url(params[0]).get().build();
            Response response = new OkHttpClient().newCall(request).execute();
            if (!response.isSuccessful()) {
                // The body is closed even on failure so the connection is released.
                response.body().close();
                return null;
            }
            // createTempFile picks a unique name ending in ".tmp". The file stays in the cache
            // after return, for whoever uses the URI.
            File file = File.createTempFile("download", null, App.getInstance().getCacheDir());
            InputStream is = response.body().byteStream();
            FileOutputStream fos = new FileOutputStream(file);
            try {
                // The body is streamed in 4 KB chunks, so a large file never sits in memory whole.
                byte[] buff = new byte[1024 * 4];
                int read;
                while ((read = is.read(buff)) != -1) {
                    fos.write(buff, 0, read);
                }
            } finally {
                // Both streams are closed on the way out, whether the copy finished or threw.
                fos.close();
                is.close();
            }
            return Uri.fromFile(file);
        } catch (IOException | RuntimeException e) {
            // A bad or missing URL ends here as well as a network error.
            e.printStackTrace();
            return null;
        }
    }
}
