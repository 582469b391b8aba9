/*
 * Immutable ExtTag-marked event carrying a heart-rate firmware version as a string. The string is
 * stored as given and returned unchanged by the getter.
 */
package io.intrepid.bose_bmap.event.external.heartrate;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;

public class HeartRateFirmwareVersionEvent extends BaseExternalEvent implements ExtTag {
    private final String version;

    public HeartRateFirmwareVersionEvent(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public String toString() {
        // The version is wrapped in single quotes. A null version prints as version='null', since
        // string concatenation renders null that way.
        return "HeartRateFirmwareVersionEvent{" +
                "version='" + version + '\'' +
                "} " + super.toString();
    }
}
