/*
 * Carries a UserSettings result; a handler for SelfSettingsResultEvent does not receive it, as
 * neither class extends the other.
 */
package com.lanvivik.android.events.userservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.models.bizz.UserSettings;

public class SelfSettingsUpdateResultEvent extends BaseEvent<UserSettings> {

    public SelfSettingsUpdateResultEvent() {
        super();
    }

    public SelfSettingsUpdateResultEvent(UserSettings result) {
        super(result);
    }
}
