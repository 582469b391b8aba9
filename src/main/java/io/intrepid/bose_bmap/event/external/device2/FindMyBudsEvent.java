/*
 * Exposes one global on/off flag for the find-my-buds feature. Nothing shown assigns enabled, so a
 * default-constructed instance reports false.
 */
package io.intrepid.bose_bmap.event.external.device2;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;

public class FindMyBudsEvent extends BaseExternalEvent implements ExtTag {
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String toString() {
        return "Find My Buds event { " +
                "Enable FindMyBuds (Global): " + enabled +
                " }";
    }
}
