/*
 * Downloads a file from a fixed URL string into external storage, shows progress in a
 * notification, and opens the package installer on the file once the bytes received match the
 * reported length. The work sits in a private AsyncTask: onPreExecute builds the notification,
 * doInBackground streams the body and publishes progress, onProgressUpdate refreshes the
 * notification, and onPostExecute shows the result and starts installation. The notification
 * manager, builder and file path are fields shared across these callbacks, so onPreExecute must
 * run before any progress update.
 */
package com.lanvivik.android.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.lanvivik.android.R;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

//升级App
public class UpdateManager {

    private class AsyncDownloader extends AsyncTask<Void, Long, Boolean> {
        private final String URL = "file_url";
        private Context context;
        /**
         * Every notify call uses this same id, so each update replaces the single download
         * notification instead of adding a new one.
         */
        private int id=12341;
        private NotificationManager mNotifyManager;
        private Notification.Builder mBuilder;
        /**
         * Set in doInBackground and read later by installApk, so installation only finds a file
         * after a download has at least started writing.
         */
        private String apkFile;

        AsyncDownloader(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mNotifyManager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);

            mBuilder = new Notification.Builder(context);
            mBuilder.setContentTitle("Download")
                    .setContentText("Download in progress")
                    .setSmallIcon(R.mipmap.ic_launcher);

            // Shows an empty bar out of 100 until the real length is known from the response.
            mBuilder.setProgress(100, 0, false);
            mNotifyManager.notify(id, mBuilder.build());

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            OkHttpClient httpClient = new OkHttpClient();
            Request request = new Request.Builder().url(URL).get().build();
            Call call = httpClient.newCall(request);
            InputStream is = null;
            try {
                Response response = call.execute();
                // Any status other than 200 counts as failure without reading the body.
                if (response.code() == 200) {
                    try {
                        is = response.body().byteStream();
                        // getFilPath recreates the target directory before the output stream is
                        // opened, so the directory exists when the file is created.
                        apkFile = getFilPath();
                        File ApkFile = new File(apkFile);
                        FileOutputStream fos = new FileOutputStream(ApkFile);

                        int read;
                        byte[] buff = new byte[1024*4];
                        long downloadSize = 0;
                        // OkHttp reports -1 when the server gives no length, in which case the
                        // final comparison fails and the download counts as failed.
                        long size= response.body().contentLength();
                        // Publishing 0 of size first lets the notification show the total before
                        // the first chunk arrives.
                        publishProgress(new Long[]{downloadSize, size});

                        while ((read = is.read(buff)) != -1) {
                            fos.write(buff, 0, read);
                            downloadSize += read;

                            publishProgress(new Long[]{downloadSize, size});
                            // Cancellation is checked after each 4 KB chunk is written, so at most
                            // one extra chunk reaches the file.
                            if (isCancelled()) {
                                return false;
                            }
                        }
                        // Success needs the byte count to equal the declared length; for example
                        // 8192 bytes read against a length of 8192 returns true.
                        return downloadSize == size;
                    } catch (IOException e) {
                        return false;
                    } finally {
                        if (is != null) {
                            is.close();
                        }
                    }
                } else {
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            super.onProgressUpdate(values);
            // Integer division gives the percentage: 2048 of 8192 shows 25%; a length of 0 or less
            // shows 0% so nothing is divided by zero.
            mBuilder.setContentText((values[1] > 0 ? values[0] * 100 / values[1] : 0) + "%");
            mBuilder.setProgress(values[1].intValue(), values[0].intValue(), false);
            mNotifyManager.notify(id, mBuilder.build());
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (aBoolean) {
                mBuilder.setContentText("100%");
                // One of one fills the bar regardless of the file's size.
                mBuilder.setProgress(1, 1, false);
                installApk();
            } else {
                mBuilder.setContentText("下载失败");
                mBuilder.setProgress(1, 0, false);
            }
            mNotifyManager.notify(id, mBuilder.build());
        }


        private void installApk() {
            File apk=new File(apkFile);
            // The installer starts only if the file exists; FLAG_ACTIVITY_NEW_TASK is required to
            // start an activity from a context that may not be an Activity.
            if (apk.exists()){
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setDataAndType(Uri.fromFile(new File(apk.getAbsolutePath())), "application/vnd.android.package-archive");
                context.startActivity(i);
            }
        }

        private String getFilPath() {
            // File.delete only removes the directory if it is empty; mkdirs then makes sure it
            // exists. The file name is fixed, so each download writes to the same path and
            // FileOutputStream truncates any earlier file.
            File file=new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/updateApkFile/");
            if (file.exists()){
                 file.delete();
            }
            file.mkdirs();
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/updateApkFile/" +"a"+".apk";
        }
    }
}
