/*
 * Event that carries two account IDs, the old and the new, both stored as public ints by the
 * constructor.
 */
package com.lanvivik.android.events;

public class AccountChangedEvent implements OttoEventInterface {

    public int oldAccountId;
    public int newAccountId;

    public AccountChangedEvent(
            int oldAccountId,
            int newAccountId) {
        this.oldAccountId = oldAccountId;
        this.newAccountId = newAccountId;
    }
}
