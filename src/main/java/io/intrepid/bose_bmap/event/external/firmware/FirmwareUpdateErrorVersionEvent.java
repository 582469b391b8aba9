/*
 * Pairs a packet-level error value with a firmware update version string, both fixed at
 * construction. It has no toString of its own.
 */
package io.intrepid.bose_bmap.event.external.firmware;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.commands.tags.Tag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;
import io.intrepid.bose_bmap.model.BmapPacket;

public class FirmwareUpdateErrorVersionEvent extends BaseExternalEvent implements Tag, ExtTag {

    /**
     * Stored as given; a null error or version is passed through to callers unchanged.
     */
    private BmapPacket.ERROR error;
    private String updateVersion;

    public FirmwareUpdateErrorVersionEvent(BmapPacket.ERROR error, String updateVersion) {
        this.error = error;
        this.updateVersion = updateVersion;
    }

    public BmapPacket.ERROR getError() {
        return error;
    }

    public String getUpdateVersion() {
        return updateVersion;
    }
}
