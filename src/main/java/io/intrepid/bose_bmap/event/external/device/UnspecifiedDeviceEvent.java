/*
 * Field-less event extending BaseExternalEvent. Its type alone signals the occurrence, and it
 * carries no data.
 */
package io.intrepid.bose_bmap.event.external.device;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;

public class UnspecifiedDeviceEvent extends BaseExternalEvent implements ExtTag {

    public UnspecifiedDeviceEvent() {
        // intended blank
    }
}
