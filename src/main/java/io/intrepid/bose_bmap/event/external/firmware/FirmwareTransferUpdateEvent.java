/*
 * Reports firmware transfer progress and derives a total length, an estimated time and a progress
 * fraction from the raw counts. The results depend on the current port value and on whether the
 * event's device has component devices. That device comes from the base class through getDevice,
 * so it must be attached before the getters are called.
 */
package io.intrepid.bose_bmap.event.external.firmware;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;

public class FirmwareTransferUpdateEvent extends BaseExternalEvent implements ExtTag {
    /**
     * Port values compared against currentPort: 0 means idle and 1 means active. Any other value
     * falls through to the plain ratio in getProgress and adds no time in
     * getEstimatedTimeRemaining.
     */
    private final int stateIdle = 0;
    private final int stateActive = 1;
    private final int totalLength;
    private final int remaining;
    private final long baseTimeRemaining;
    private int currentPort;

    public FirmwareTransferUpdateEvent(int totalLength, int remaining, long baseTimeRemaining, int currentPort) {
        this.totalLength = totalLength;
        this.remaining = remaining;
        this.baseTimeRemaining = baseTimeRemaining;
        this.currentPort = currentPort;
    }

    public int getTotalLength() {
        // With component devices the length is doubled, for example 500 becomes 1000. The raw
        // field stays unchanged for the other calculations.
        if (hasComponentDevices()) {
            return totalLength * 2;
        }
        return totalLength;
    }

    public int getRemaining() {
        return remaining;
    }

    public long getEstimatedTimeRemaining() {
        // On the active port this adds Math.round(totalLength / 1.28f). For example, a totalLength
        // of 1280 adds 1000 to baseTimeRemaining; on any other port it adds nothing.
        long l = currentPort == stateActive ? Math.round(totalLength / 1.28f) : 0;
        return baseTimeRemaining + l;
    }

    /**
     * Example with totalLength 100 and remaining 40: the active port gives 140/200 = 0.7, idle
     * with components gives 40/200 = 0.2, and otherwise 40/100 = 0.4. A totalLength of 0 makes the
     * float division yield NaN or Infinity.
     */
    public float getProgress() {
        if (currentPort == stateActive) {
            return (float) (remaining + totalLength) / (2f * totalLength);
        } else if (currentPort == stateIdle && hasComponentDevices()) {
            return (float) remaining / (2f * totalLength);
        }
        return (float) remaining / (float) totalLength;
    }

    private boolean hasComponentDevices() {
        // True only when a device is set, its component list is non-null and that list has at
        // least one entry; each null check guards the next call.
        return getDevice() != null && getDevice().getComponentDevices() != null && getDevice().getComponentDevices().size() != 0;
    }

    public int getCurrentPort() {
        return currentPort;
    }

    @Override
    public String toString() {
        return "FirmwareTransferUpdate{" +
                "totalLength=" + totalLength +
                ", remaining=" + remaining +
                "} " + super.toString();
    }
}
