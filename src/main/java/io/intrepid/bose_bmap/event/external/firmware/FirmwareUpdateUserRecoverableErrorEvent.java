/*
 * Wraps a packet-level error that is classed as user-recoverable during a firmware update; the
 * error is final and set at construction.
 */
package io.intrepid.bose_bmap.event.external.firmware;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;
import io.intrepid.bose_bmap.model.BmapPacket;

public class FirmwareUpdateUserRecoverableErrorEvent extends BaseExternalEvent implements ExtTag {
    private final BmapPacket.ERROR error;

    public FirmwareUpdateUserRecoverableErrorEvent(BmapPacket.ERROR error) {
        this.error = error;
    }

    public BmapPacket.ERROR getError() {
        return error;
    }

    /**
     * Prints the error through string concatenation, so a null error shows as "null".
     */
    @Override
    public String toString() {
        return "FirmwareUpdateUserRecoverableError{" +
                "error=" + error +
                '}';
    }
}
