/*
 * Holds the maximum and current volume reported for a device, widening both from byte to int at
 * construction, and toString shows them without the device fields from BaseExternalEvent.
 */
package io.intrepid.bose_bmap.event.external.audio;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;

/**
 * Event carrying the maximum and current volume.
 */
public class VolumeEvent extends BaseExternalEvent implements ExtTag {
    private final int maximum;
    private final int currentValue;

    /**
     * Constructor
     *
     * @param maximum Maximum value
     * @param currentValue Current value
     */
    public VolumeEvent(final byte maximum, final byte currentValue) {
        super();
        // Byte-to-int widening keeps the sign, so a byte above 127 such as (byte) 0xC8 is stored
        // as -56, not 200.
        this.maximum = maximum;
        this.currentValue = currentValue;
    }

    public int getCurrentValue() {
        return currentValue;
    }

    public int getMaximum() {
        return maximum;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("VolumeEvent{");
        sb.append("maximum=").append(maximum);
        sb.append(", currentValue=").append(currentValue);
        sb.append('}');
        return sb.toString();
    }
}
