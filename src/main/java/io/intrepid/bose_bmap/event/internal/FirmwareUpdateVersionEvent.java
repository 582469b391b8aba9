/*
 * Tag event carrying a firmware update version string, held unchanged and returned by its getter.
 */
package io.intrepid.bose_bmap.event.internal;

import io.intrepid.bose_bmap.commands.tags.Tag;

public class FirmwareUpdateVersionEvent implements Tag {
    private final String version;

    public FirmwareUpdateVersionEvent(String version) {
        this.version = version;
    }

    public String getFirmwareUpdateVersion() {
        return version;
    }
}
