/*
 * Event with no fields, identified by its type, its TimestampedEvent state and the Tag and ExtTag
 * markers.
 */
package io.intrepid.bose_bmap.event.external.firmware;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.commands.tags.Tag;
import io.intrepid.bose_bmap.event.external.TimestampedEvent;

public class FirmwareTransferSignalEvent extends TimestampedEvent implements Tag, ExtTag {

    public FirmwareTransferSignalEvent() {}

}
