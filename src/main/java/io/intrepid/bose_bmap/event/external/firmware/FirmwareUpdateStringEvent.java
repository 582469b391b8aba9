/*
 * Carries a free-form firmware update message in a public final field.
 */
package io.intrepid.bose_bmap.event.external.firmware;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.commands.tags.Tag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;

public class FirmwareUpdateStringEvent extends BaseExternalEvent implements Tag, ExtTag {

    public final String message;

    /**
     * Delegates with an empty string, so the no-argument path never leaves message null.
     */
    public FirmwareUpdateStringEvent() {
        this("");
    }

    public FirmwareUpdateStringEvent(String message) {
        this.message = message;
    }
}
