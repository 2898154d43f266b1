/*
 * Carries a UserSettings result; SelfSettingsUpdateResultEvent carries the same type and is
 * separated on the bus by class.
 */
package com.lanvivik.android.events.userservice;

import com.lanvivik.android.events.BaseEvent;
import com.lanvivik.android.models.bizz.UserSettings;

public class SelfSettingsResultEvent extends BaseEvent<UserSettings> {

    public SelfSettingsResultEvent() {
        super();
    }

    public SelfSettingsResultEvent(UserSettings result) {
        super(result);
    }
}
