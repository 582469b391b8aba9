/*
 * Immutable event holding a version string exactly as given. Nothing checks it for null or format.
 */
package io.intrepid.bose_bmap.event.external.control;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.commands.tags.SubTag;

public final class VersionEvent implements SubTag, ExtTag {
    private final String version;

    public VersionEvent(final String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}
