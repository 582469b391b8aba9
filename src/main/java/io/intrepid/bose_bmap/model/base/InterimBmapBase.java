/*
 * Adds InterimBmapAware to InterimBmapModel by storing the supplied provider in a public field,
 * which stays null until setInterimBmapInterface is called.
 */
package io.intrepid.bose_bmap.model.base;

import io.intrepid.bose_bmap.model.BmapPacket;

public abstract class InterimBmapBase extends InterimBmapModel implements InterimBmapAware {
    public InterimBmapAware.InterimBmapProvider interimInterface;

    protected InterimBmapBase(BmapPacket.PacketConfig packet) {
        super(packet);
    }

    @Override
    public void setInterimBmapInterface(InterimBmapAware.InterimBmapProvider provider) {
        interimInterface = provider;
    }
}
