/*
 * Signals that a firmware transfer has started and records the current port number passed to the
 * constructor.
 */
package io.intrepid.bose_bmap.event.external.firmware;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.commands.tags.Tag;
import io.intrepid.bose_bmap.event.external.TimestampedEvent;

public class FirmwareTransferStartedEvent extends TimestampedEvent implements Tag, ExtTag {
    /**
     * FirmwareTransferUpdateEvent treats a port value of 1 as active and 0 as idle, and the same
     * numbering presumably applies here.
     */
    private int currentPort;

    public FirmwareTransferStartedEvent(int currentPort) {
        this.currentPort = currentPort;
    }

    public int getCurrentPort() {
        return currentPort;
    }

    @Override
    public String toString() {
        return "FirmwareTransferStartedEvent{" + "currentPort=" + currentPort + '}';
    }
}
