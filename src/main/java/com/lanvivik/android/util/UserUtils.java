/*
 * Small helpers for user display: a status code from the user's flags, a height estimate from text
 * length, a page count at ten items per page, and a gender label.
 */
package com.lanvivik.android.util;

import com.lanvivik.android.models.bizz.User;
import com.lanvivik.android.models.settings.UserGender;

public class UserUtils {

    /**
     * 检测用户状态
     * @return 1:普通用户，2:vip用户，3:员工用户
     */
    public static int chekUserStatus(User user) {
        int status = 1;
        // The vip flag is checked first, so a user who is both vip and staff gets 2.
        if (user.vip) {
            status = 2;
        } else if(user.staff) {
            status = 3;
        }
        return status;
    }

    public static int getSixteenHeighByTextLength(String text) {
        int height = 0;
        if ((text != null) && !text.isEmpty()) {
             // One 18-unit line per started block of 20 characters: 41 characters give ceil(2.05)
             // = 3 lines, so 54.
             height = (int)Math.ceil(text.length() /20.0);
            height *= 18;
        }

        return height;
    }

    public static int getPageSize(int count) {
        int pageSize = 0;
        if (count != 0) {
            // Rounds up: 25 items give 3 pages, 30 give 3, and 0 gives 0.
            if (count%10 != 0) {
                pageSize = count/10 + 1;
            } else {
                pageSize = count/10;
            }
        }
        return pageSize;
    }

    public static String getUserGander(UserGender userGander) {
        String ganderName = "";
        if (userGander != null) {
            // Null or any other gender value returns the empty string.
            switch (userGander) {
                case male: ganderName = "男";break;
                case female: ganderName = "女";break;
            }
        }

        return ganderName;
    }
}
