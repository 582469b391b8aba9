/*
 * Control-function query event built from a packet's function block, function, operator, data type
 * and payload. These go to BaseErroredBmapEvent before the error check.
 */
package io.intrepid.bose_bmap.event.external.control;

import io.intrepid.bose_bmap.event.external.BaseErroredBmapEvent;
import io.intrepid.bose_bmap.model.BmapPacket;
import io.intrepid.bose_bmap.model.factories.ControlPackets;

public final class ControlQueryEvent extends BaseErroredBmapEvent<ControlPackets.FUNCTIONS> {
    public ControlQueryEvent(final BmapPacket.FUNCTION_BLOCK fBlock, final ControlPackets.FUNCTIONS function,
                             final BmapPacket.OPERATOR operator, final BmapPacket.OPERATOR dataType, final byte[] payload) {
        super(fBlock, function, operator, dataType, payload);
        // Comes after the base constructor has stored all five packet parts, which are the only
        // state this class has.
        checkForError();
    }
}
