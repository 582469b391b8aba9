/*
 * Reports firmware download progress as a total length and a remaining count, both final and set
 * together in the constructor, with no derived progress computation.
 */
package io.intrepid.bose_bmap.event.external.firmware;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;

public class FirmwareDownloadUpdateEvent extends BaseExternalEvent implements ExtTag {
    /**
     * Both values are stored as given; nothing checks that remaining is at most totalLength.
     */
    private final int totalLength;
    private final int remaining;

    public FirmwareDownloadUpdateEvent(int totalLength, int remaining) {
        this.totalLength = totalLength;
        this.remaining = remaining;
    }

    public int getTotalLength() {
        return totalLength;
    }

    public int getRemaining() {
        return remaining;
    }

    /**
     * Appends the base class's toString after the two counts, so log output also includes whatever
     * the base prints.
     */
    @Override
    public String toString() {
        return "FirmwareDownloadUpdate{" +
                "totalLength=" + totalLength +
                ", remaining=" + remaining +
                "} " + super.toString();
    }
}
