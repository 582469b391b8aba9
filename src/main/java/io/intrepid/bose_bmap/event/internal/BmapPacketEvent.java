/*
 * Wraps one BmapPacket as a SubTag; the communication Listener posts it to the communication bus
 * through onPacket.
 */
package io.intrepid.bose_bmap.event.internal;

import io.intrepid.bose_bmap.commands.tags.SubTag;
import io.intrepid.bose_bmap.model.BmapPacket;

public class BmapPacketEvent implements SubTag {
    private BmapPacket packet;

    public BmapPacketEvent(BmapPacket packet) {
        this.packet = packet;
    }

    public BmapPacket getBmapPacket() {
        return packet;
    }
}
