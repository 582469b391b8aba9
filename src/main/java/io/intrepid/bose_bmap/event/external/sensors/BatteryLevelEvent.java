/*
 * Event carrying a battery level as a plain int, stored unchanged; no range check is made, so any
 * int passes through to the getter.
 */
package io.intrepid.bose_bmap.event.external.sensors;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;

public class BatteryLevelEvent extends BaseExternalEvent implements ExtTag {
    private final int batteryLevel;

    public BatteryLevelEvent(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    @Override
    public String toString() {
        return "BatteryLevelEvent{" +
                "batteryLevel=" + batteryLevel +
                '}';
    }
}
