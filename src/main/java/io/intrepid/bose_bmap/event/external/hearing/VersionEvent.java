/*
 * Holds a version string. The field is package-private, and unlike its siblings the class
 * implements no tag interface.
 */
package io.intrepid.bose_bmap.event.external.hearing;

import io.intrepid.bose_bmap.event.external.BaseExternalEvent;

public class VersionEvent extends BaseExternalEvent {

    final String version;

    public VersionEvent(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}
