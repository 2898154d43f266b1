package com.lanvivik.android.leancloud;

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
}
