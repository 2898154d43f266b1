package com.lanvivik.android.util;

import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * New media files for camera shots and crops, in the pictures folder "Acorn" that TabContainer
 * uses too.
 */
public class FileUtils {

    public static Uri getOutputMediaFileUri() {
        File file = getOutputMediaFile();
        // The null from a folder that cannot be made is passed on rather than turned into a URI.
        return file == null ? null : Uri.fromFile(file);
    }

    /**
     * A new, not yet existing file "IMG_yyyyMMdd_HHmmss_SSS.jpg"; null when the folder cannot be
     * made.
     */
    public static File getOutputMediaFile() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Acorn");
        // exists() is checked first because mkdirs() also returns false when the folder is already
        // there.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // The milliseconds keep two shots within the same second from sharing a name. A fixed
        // locale keeps the digits independent of the device's language.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date());
        return new File(dir, "IMG_" + timeStamp + ".jpg");
    }
}
