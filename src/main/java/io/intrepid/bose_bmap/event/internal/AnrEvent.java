/*
 * Event carrying a device's current AnrMode, converted from the raw int at construction, together
 * with the modes the device supports; it is both an external event and an ExtTag.
 */
package io.intrepid.bose_bmap.event.internal;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;
import io.intrepid.bose_bmap.model.enums.AnrMode;
import io.intrepid.bose_bmap.model.factories.SettingsPackets;

public class AnrEvent extends BaseExternalEvent implements ExtTag {

    private AnrMode anrLevel;
    private SettingsPackets.SupportedAnrModes supportedModes;


    public AnrEvent(final int anrValue, SettingsPackets.SupportedAnrModes supportedModes) {
        this.anrLevel = AnrMode.getByValue(anrValue);
        this.supportedModes = supportedModes;
    }

    public AnrMode getAnrLevel() {
        return anrLevel;
    }

    public void setAnrLevel(AnrMode anrLevel) {
        this.anrLevel = anrLevel;
    }

    public SettingsPackets.SupportedAnrModes getSupportedAnrModes() {
        return supportedModes;
    }

    /**
     * Reports only the level, and throws NullPointerException if the level was set to null.
     */
    @Override
    public String toString() {
        return "AnrEvent{" +
                "noiseCancelLevel=" + anrLevel.toString() +
                '}';
    }
}
