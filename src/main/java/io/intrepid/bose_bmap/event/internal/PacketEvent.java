/*
 * Wraps one BmapPacket like BmapPacketEvent, but is not a Tag, so postEvent cannot route it.
 */
package io.intrepid.bose_bmap.event.internal;

import io.intrepid.bose_bmap.model.BmapPacket;

public class PacketEvent {
    private BmapPacket packet;

    public PacketEvent(BmapPacket packet) {
        this.packet = packet;
    }

    public BmapPacket getBmapPacket() {
        return packet;
    }
}
