package com.lanvivik.android.util;

import java.util.regex.Pattern;

/**
 * Text checks for account names, mobile numbers, links and image locations.
 */
public class RegexUtils {

    private static final Pattern LOGIN_NAME = Pattern.compile("[\\p{L}\\p{N}_.@\\u00b7-]*");
    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");
    private static final Pattern NUMBER = Pattern.compile("[0-9]+");
    /**
     * Exactly 11 digits, starting with 1 and then 3 to 9. matches() rejects any spaces or prefix.
     */
    private static final Pattern MOBILE = Pattern.compile("1[3-9][0-9]{9}");
    /**
     * The scheme is optional but a dot is required: "example.com/a" matches, "localhost" does not.
     */
    private static final Pattern LINK = Pattern.compile("(?i)(https?://)?([\\w-]+\\.)+[\\w-]+(:[0-9]+)?([/?#]\\S*)?");

    /**
     * True for text that may be typed into the login name field (a user name or a mobile number),
     * the empty text and any prefix included.
     */
    public static boolean CheckLoginUserName(String name) {
        return LOGIN_NAME.matcher(name).matches();
    }

    public static boolean IfChineseInclude(String text) {
        // find() means one such character anywhere in the text is enough.
        return CHINESE.matcher(text).find();
    }

    public static boolean isNumber(String text) {
        return NUMBER.matcher(text).matches();
    }

    public static boolean isValidMobileNumber(String mobile) {
        return MOBILE.matcher(mobile).matches();
    }

    public static boolean checkLink(String link) {
        // Surrounding whitespace is trimmed before matching.
        return LINK.matcher(link.trim()).matches();
    }

    /**
     * True when the image is already on the server: a URL it served or a fid it returned from an
     * upload. Local files ("/storage/...", "file://...", "content://...") and null give false.
     */
    public static boolean ifImageFromService(String path) {
        if (path == null) {
            return false;
        }
        // Any text without "/" counts as a server fid, so a bare file name is treated as one too.
        return path.startsWith("http://") || path.startsWith("https://") || !path.contains("/");
    }
}
