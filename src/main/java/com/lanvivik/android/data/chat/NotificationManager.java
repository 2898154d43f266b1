/*
 * Requests the user's notifications between two ids through NotificationService, asking for a
 * fixed batch of ten, and delivers the answer as a NotificationsResultEvent through
 * ServiceCallback. The call returns before the answer arrives.
 */
package com.lanvivik.android.data.chat;

import com.lanvivik.android.data.DataManager;
import com.lanvivik.android.events.notificationservice.NotificationsResultEvent;
import com.lanvivik.android.models.bizz.Notifications;
import com.lanvivik.android.services.NotificationService;
import com.lanvivik.android.services.ServiceCallback;
import com.lanvivik.android.services.ServiceGenerator;

import retrofit.Call;

public class NotificationManager extends DataManager {
    private static NotificationManager instance = null;

    private NotificationService notificationService;
    /**
     * Batch size sent with every request; set to 10 in the constructor and changed nowhere else.
     */
    private Integer count;

    private NotificationManager() {
        count = 10;
        notificationService = ServiceGenerator.createService(NotificationService.class);
    }

    public static synchronized NotificationManager getInstance() {
        if(instance == null) {
            instance = new NotificationManager();
        }
        return instance;
    }

    /**
     * sinceID and maxID pass through unchanged, so the caller chooses the window.
     */
    public void queryNotifications(Integer sinceID, Integer maxID) {
        Call<Notifications> call = notificationService.notifications(sinceID, maxID, count);
        call.enqueue(new ServiceCallback<>(NotificationsResultEvent.class));
    }
}
