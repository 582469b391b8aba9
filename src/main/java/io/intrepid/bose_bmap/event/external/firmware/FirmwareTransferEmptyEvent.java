/*
 * Event with no fields, identified only by its type and its TimestampedEvent state.
 */
package io.intrepid.bose_bmap.event.external.firmware;

import io.intrepid.bose_bmap.event.external.TimestampedEvent;

public class FirmwareTransferEmptyEvent extends TimestampedEvent {
}
