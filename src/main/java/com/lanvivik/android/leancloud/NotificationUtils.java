/*
 * Tracks a process-wide set of string tags behind the class lock and posts notifications keyed by
 * tag; showNotification never consults the set, so any filtering happens in the caller via
 * isShowNotification.
 */
package com.lanvivik.android.leancloud;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.lanvivik.android.R;

import java.util.HashSet;
import java.util.Set;

/**
 * Tags of the conversations on screen now, so that their messages need no notification.
 */
public class NotificationUtils {

    private static final Set<String> tags = new HashSet<>();

    public static synchronized void addTag(String tag) {
        tags.add(tag);
    }

    public static synchronized void removeTag(String tag) {
        tags.remove(tag);
    }

    /**
     * True for any tag never added or since removed.
     */
    public static synchronized boolean isShowNotification(String tag) {
        return !tags.contains(tag);
    }

    /**
     * One notification per tag; tapping it broadcasts the intent.
     */
    public static void showNotification(Context context, String tag, String title, String content, Intent intent) {
        // tag.hashCode is both the request code and the notification id, so a later call with an
        // equal tag replaces the earlier notification and FLAG_UPDATE_CURRENT refreshes its intent
        // extras; a null tag throws here.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, tag.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(tag.hashCode(), builder.build());
    }
}
