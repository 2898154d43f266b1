/*
 * Wrapper matching a JSON object whose notifications key holds the list.
 */
package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Notifications {
    //通知/提醒
    @SerializedName("notifications")
    public List<Notification> notifications;

}
