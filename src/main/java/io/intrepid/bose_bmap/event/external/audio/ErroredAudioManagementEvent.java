package io.intrepid.bose_bmap.event.external.audio;

import io.intrepid.bose_bmap.event.external.BaseErroredBmapEvent;
import io.intrepid.bose_bmap.model.BmapPacket;
import io.intrepid.bose_bmap.model.factories.AudioManagementPackets;

/**
 * Errored audio event.
 */
public class ErroredAudioManagementEvent
        extends BaseErroredBmapEvent<AudioManagementPackets.FUNCTIONS> {

    /**
     * Constructor for an errored audio event.
     *
     * @param functionBlock    The function block that assigned to this packet.
     * @param function         The audio function this got.
     * @param assumedOperator  The operator we assumed it was going to be.
     * @param receivedOperator The operator we received.
     * @param additionalData   Additional payload data we received.
     */
    public ErroredAudioManagementEvent(BmapPacket.FUNCTION_BLOCK functionBlock,
                                       AudioManagementPackets.FUNCTIONS function,
                                       BmapPacket.OPERATOR assumedOperator,
                                       BmapPacket.OPERATOR receivedOperator,
                                       byte[] additionalData) {

        // Passes every argument through unchanged. The inherited toString labels the output
        // "BaseErroredBmapEvent", so this subclass and ErroredAudioEvent print alike.
        super(functionBlock, function, assumedOperator, receivedOperator,
              additionalData);
    }
}
