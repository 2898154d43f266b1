/*
 * View event pairing a Namespace with a Commentable model, both public fields set once by the
 * constructor and stored without copying.
 */
package com.lanvivik.android.events;

import com.lanvivik.android.models.bizz.Commentable;
import com.lanvivik.android.models.settings.Namespace;

public class PopupCommentsViewEvent implements OttoEventInterface {

    public Namespace ns;
    public Commentable model;

    public PopupCommentsViewEvent(Namespace ns, Commentable model) {
        this.ns = ns;
        this.model = model;
    }
}
