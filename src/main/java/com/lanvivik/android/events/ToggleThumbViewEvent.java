/*
 * View event pairing a Namespace with a Thumbable model, both public fields set once by the
 * constructor and stored without copying.
 */
package com.lanvivik.android.events;

import com.lanvivik.android.models.bizz.Thumbable;
import com.lanvivik.android.models.settings.Namespace;

public class ToggleThumbViewEvent implements OttoEventInterface {

    public Namespace ns;
    public Thumbable model;

    public ToggleThumbViewEvent(Namespace ns, Thumbable model) {
        this.ns = ns;
        this.model = model;
    }
}
