/*
 * Status event typed by StatusPackets.FUNCTIONS that hands function block, function, operator,
 * status operator and raw data straight to BaseErroredBmapEvent, adding nothing itself.
 */
package io.intrepid.bose_bmap.event.external.sensors;

import io.intrepid.bose_bmap.event.external.BaseErroredBmapEvent;
import io.intrepid.bose_bmap.model.BmapPacket;
import io.intrepid.bose_bmap.model.factories.StatusPackets;

public class StatusEvent extends BaseErroredBmapEvent<StatusPackets.FUNCTIONS> {

    public StatusEvent(BmapPacket.FUNCTION_BLOCK fb, StatusPackets.FUNCTIONS func, BmapPacket.OPERATOR op, BmapPacket.OPERATOR status, byte[] data){
        super(fb, func, op, status, data);
    }
}
