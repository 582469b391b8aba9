/*
 * Event carrying a firmware version string exactly as given, with a getter and a text form for
 * logging.
 */
package io.intrepid.bose_bmap.event.external.device3;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;

public class FirmwareVersionEvent extends BaseExternalEvent implements ExtTag {

    private String firmwareVersion;

    public FirmwareVersionEvent(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    @Override
    public String toString() {
        // Single quotes around the value keep an empty or space-padded version visible in logs;
        // null prints as 'null'.
        return "FirmwareVersionEvent{" +
                "firmwareVersion='" + firmwareVersion + '\'' +
                '}';
    }
}
