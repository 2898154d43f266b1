package com.lanvivik.android.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The file path behind an image URI from the gallery or the camera.
 */
public class RealPathUtil {

    /**
     * A content URI is looked up in the media store; a file URI, or a content URI the store does
     * not know, gives its own path.
     */
    public static String getRealPathFromURI_API11to18(Context context, Uri uri) {
        // Only content URIs are looked up; any other scheme goes straight to getPath.
        if ("content".equals(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                try {
                    int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    // The column index is -1 when the provider has no DATA column, and DATA is
                    // null for rows without a file. Both fall through to the URI's own path.
                    if (column >= 0 && cursor.moveToFirst() && cursor.getString(column) != null) {
                        return cursor.getString(column);
                    }
                } finally {
                    // The cursor is closed in finally, so it is closed even on the return from
                    // inside try.
                    cursor.close();
                }
            }
        }
        // For a content URI this is the provider's path segment, not a file on disk.
        return uri.getPath();
    }
}
