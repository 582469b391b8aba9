/*
 * Event holding two final flags: whether multipoint is supported and whether it is enabled.
 * Nothing stops enabled from being true while supported is false, and the text form is the only
 * place either is read.
 */
package io.intrepid.bose_bmap.event.external.settings;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;

public class MultiPointEvent extends BaseExternalEvent implements ExtTag {
    private final boolean isSupported;
    private final boolean isEnabled;

    public MultiPointEvent(boolean isSupported, boolean isEnabled) {
        this.isSupported = isSupported;
        this.isEnabled = isEnabled;
    }

    @Override
    public String toString() {
        return "MultiPointEvent{" +
                "isSupported=" + isSupported +
                ", isEnabled=" + isEnabled +
                '}';
    }
}
