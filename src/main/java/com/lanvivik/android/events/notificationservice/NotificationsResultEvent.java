/*
 * Carries a Notifications result; posting it through App.postEvent delivers it on the main thread,
 * whichever thread posted.
 */
package com.lanvivik.android.events.notificationservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.models.bizz.Notifications;

public class NotificationsResultEvent extends BaseEvent<Notifications> {

    public NotificationsResultEvent() {
        super();
    }

    public NotificationsResultEvent(Notifications result) {
        super(result);
    }
}
