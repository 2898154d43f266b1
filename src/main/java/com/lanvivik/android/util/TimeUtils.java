/*
 * Date helpers: yyyy-MM-dd and yyyy-MM-dd HH:mm:ss formatting and parsing, relative phrasing
 * through PrettyTime, and a pair of birthday shifts that move an instant by the local zone and
 * daylight-saving offsets. formateBirthDay and setBirthDay undo each other when the offsets are
 * the same on both sides. The formatters and PrettyTime are shared static instances.
 */
package com.lanvivik.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.ocpsoft.prettytime.PrettyTime;

public class TimeUtils {
    public static SimpleDateFormat longSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat shortSdf = new SimpleDateFormat("yyyy-MM-dd");
    public static PrettyTime prettyTime = new PrettyTime(new Locale("ZH_CN"));

    /**
     * get date string
     */
    public static String getNormalString(Date date){
        String s;
        // A null date gives a null string instead of throwing.
        if(date == null){
            s = null;
        }else{
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            s = df.format(date);
        }
        return s;
    }

    /**
     * 因为Date自自带时区概念，加减后会影响真实时间，因此机器的时间也发生影响了，所以这边强制修改一下
     * @param date
     * @return
     */
    public static Date formateBirthDay(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Both offsets come from the default zone at this date. For example, with a +8 h offset
        // and no daylight saving, 28,800,000 ms is taken off the instant.
        int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
        int dstOffset = cal.get(Calendar.DST_OFFSET);
        long realTime = date.getTime() - zoneOffset - dstOffset;
        return new Date(realTime);
    }

    /**
     * 因为Date自自带时区概念，加减后会影响真实时间，因此机器的时间也发生影响了，所以这边强制修改一下
     * @param date
     * @return
     */
    public static Date setBirthDay(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
        int dstOffset = cal.get(Calendar.DST_OFFSET);
        // The reverse shift: the same +8 h zone adds 28,800,000 ms. Applying formateBirthDay and
        // then this method returns the original instant when the offsets match.
        long realTime = date.getTime() + zoneOffset + dstOffset;
        return new Date(realTime);
    }

    /**
     * get date from string
     */
    public static Date formatNormalString(String date) {
        Date parsed = null;
        // Null input, empty input and unparseable text all yield null. parse also accepts a valid
        // date followed by extra characters and ignores the rest.
        if (date == null || date.equals("")) {
            return parsed;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            parsed = format.parse(date);
        } catch (ParseException e) {

        }
        return parsed;
    }

    public static String formatDate(Date thatDate) {
        return shortSdf.format(thatDate);
    }

    public static String formatTime(Date thatDate) {
        return longSdf.format(thatDate);
    }

    /**
     * Returns a relative phrase for the gap between the date and now, in the locale given to
     * prettyTime.
     */
    public static String cleverFormatDate(Date thatDate) {
        return prettyTime.format(thatDate);
    }
}
