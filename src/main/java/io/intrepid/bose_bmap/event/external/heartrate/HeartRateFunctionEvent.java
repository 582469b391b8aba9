/*
 * Narrows BaseErroredBmapEvent to heart-rate function identifiers. It hands the function block,
 * the function, the assumed and received operators and the error bytes straight to the superclass
 * constructor, adding no state or checks.
 */
package io.intrepid.bose_bmap.event.external.heartrate;

import io.intrepid.bose_bmap.event.external.BaseErroredBmapEvent;
import io.intrepid.bose_bmap.model.BmapPacket;
import io.intrepid.bose_bmap.model.factories.HeartRatePackets;

public class HeartRateFunctionEvent extends BaseErroredBmapEvent<HeartRatePackets.FUNCTIONS> {
    public HeartRateFunctionEvent(BmapPacket.FUNCTION_BLOCK function_block, HeartRatePackets.FUNCTIONS aFunction, BmapPacket.OPERATOR assumedOperator, BmapPacket.OPERATOR receivedOperator, byte[] error) {
        super(function_block, aFunction, assumedOperator, receivedOperator, error);
    }
}
