/*
 * Decodes control-block packets for function-block info, get-all and chirp into events.
 * handlePacket picks one private handler per function from the packet's function and operator
 * codes, and each handler turns a matching operator into an event for sendPacket. A single shared
 * instance is created by the first init call, and getInstance throws until then.
 */
package io.intrepid.bose_bmap.model.handlers;

import io.intrepid.bose_bmap.event.external.control.ChirpResultEvent;
import io.intrepid.bose_bmap.event.external.control.ChirpStatusEvent;
import io.intrepid.bose_bmap.event.external.control.ControlCommandEvent;
import io.intrepid.bose_bmap.event.external.control.ControlNoOpEvent;
import io.intrepid.bose_bmap.event.external.control.ControlQueryEvent;
import io.intrepid.bose_bmap.event.external.control.VersionEvent;
import io.intrepid.bose_bmap.model.BmapPacket;
import io.intrepid.bose_bmap.model.factories.ControlPackets;
import io.intrepid.bose_bmap.model.base.InterimBmapModel;

import java.nio.charset.Charset;

public class ChirpHandler extends InterimBmapModel {
    private static ChirpHandler instance;

    @SuppressWarnings("SameParameterValue")
    private ChirpHandler(BmapPacket.PacketConfig config) {
        super(config);
    }

    public static ChirpHandler getInstance() {
        if (instance == null) {
            throw new RuntimeException("You must supply a factory for the first call to getInstance.");
        }
        return instance;
    }

    public static ChirpHandler init(BmapPacket.PacketConfig config) {
        if (instance == null) {
            instance = new ChirpHandler(config);
        }

        return instance;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handlePacket(BmapPacket packet) {

        ControlPackets.FUNCTIONS function = ControlPackets.FUNCTIONS.getByValue(packet.getFunction());
        BmapPacket.OPERATOR operator = BmapPacket.OPERATOR.getByValue(packet.getOperator());
        assert(operator != null);

        switch (function) {
            case FUNCTION_BLOCK_INFO:
                handleFunctionBlockInfo(packet, operator);
                break;
            case GET_ALL:
                handleGetAll(packet, operator);
                break;
            case CHIRP:
                handleChirp(packet, operator);
                break;
            default:
                logInvalidOperation(packet.getFunction(), operator.getValue());
                break;
        }
    }

    @Override
    public <T extends Enum<T>> T fromCode(int command) {
        // This is an unchecked cast, so the caller's type argument must be
        // ControlPackets.FUNCTIONS.
        return (T) ControlPackets.FUNCTIONS.getByValue(command);
    }

    private void handleFunctionBlockInfo(BmapPacket packet, BmapPacket.OPERATOR operator) {
        byte[] payload;

        switch (operator) {
            case STATUS:
                payload = packet.getDataPayload();
                // The whole payload, from byte 0, is decoded as UTF-8 and sent as the version
                // text. An empty or absent payload sends nothing.
                if (payload == null || payload.length <= 0) { break; }

                String version =  new String(copyRange(payload, 0, payload.length),
                        Charset.forName("UTF-8"));

                sendPacket(new VersionEvent(version));
                break;
            default:
                logInvalidOperation(packet.getFunction(), packet.getOperator());
        }
    }

    private void handleGetAll(BmapPacket packet, BmapPacket.OPERATOR operator) {
        switch (operator) {
            case PROCESSING:
                break;
            case ERROR:
                // Reports a get-all error as a ControlQueryEvent that names START as the failed
                // request's operator and carries the error payload.
                sendPacket(new ControlQueryEvent(getFunctionBlock(), ControlPackets.FUNCTIONS.GET_ALL, BmapPacket.OPERATOR.START, operator, packet.getDataPayload()));
                break;
            case RESULT:
                // A successful get-all carries no data here, so only a no-op event is sent.
                sendPacket(new ControlNoOpEvent(), 5);
                break;

            default:
                logInvalidOperation(packet.getFunction(), packet.getOperator());
        }
    }

    private void handleChirp(BmapPacket packet, BmapPacket.OPERATOR operator) {
        // Read once up front because the ERROR, STATUS and RESULT branches all use it.
        byte[] payload = packet.getDataPayload();

        switch (operator) {
            case PROCESSING:
                //Not implemented:
                break;
            case ERROR:
                // ERROR forwards the payload without a length check, so it may be null or empty.
                sendPacket(new ControlCommandEvent(getFunctionBlock(), ControlPackets.FUNCTIONS.CHIRP, BmapPacket.OPERATOR.START, operator, payload), 3);
                break;
            case STATUS:
                // STATUS and RESULT each need at least one byte and pass on only byte 0; any
                // further bytes are ignored.
                if (payload == null || payload.length < 1) { break; }
                sendPacket(new ChirpStatusEvent(payload[0]), 2);
                break;
            case RESULT:
                if (payload == null || payload.length < 1) { break; }
                sendPacket(new ChirpResultEvent(payload[0]), 2);
                break;

            default:
                logInvalidOperation(packet.getFunction(), packet.getOperator());
        }

    }

}
