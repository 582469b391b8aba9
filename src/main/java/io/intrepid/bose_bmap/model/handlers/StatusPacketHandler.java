/*
 * Decodes STATUS-function packets (battery level, aux cable, charger detection and get-all
 * replies) into sensor events. handlePacket turns the function and operator codes into enums and
 * delegates to one decoder per function. Most decoders accept only the STATUS operator and report
 * any other operator through logInvalidOperation. One shared instance is held statically: create
 * must set it before getInstance is used, and only the first create call's config takes effect.
 */
package io.intrepid.bose_bmap.model.handlers;

import io.intrepid.bose_bmap.event.external.sensors.AuxCableDetectionEvent;
import io.intrepid.bose_bmap.event.external.sensors.BatteryLevelEvent;
import io.intrepid.bose_bmap.event.external.sensors.ChargerDetectionEvent;
import io.intrepid.bose_bmap.event.external.sensors.EmptyStatusEvent;
import io.intrepid.bose_bmap.event.external.sensors.StatusEvent;
import io.intrepid.bose_bmap.model.BmapPacket;
import io.intrepid.bose_bmap.model.factories.StatusPackets;
import io.intrepid.bose_bmap.model.base.InterimBmapModel;

/**
 * Handles STATUS Function packets received from the device.
 */
public class StatusPacketHandler extends InterimBmapModel {

    /**
     * Shared handler, set once by the first create call.
     */
    private static StatusPacketHandler instance;

    private StatusPacketHandler(BmapPacket.PacketConfig packeConfig) {
        super(packeConfig);
    }

    /**
     * Throws a RuntimeException until create has stored an instance.
     */
    public static StatusPacketHandler getInstance() {
        if (instance == null) {
            throw new RuntimeException(
                    "You must supply a factory for the first call to getInstance.");
        } else {
            return instance;
        }
    }

    /**
     * Later calls return the existing handler and ignore their config.
     */
    public static StatusPacketHandler create(BmapPacket.PacketConfig packetConfig) {
        if (instance == null) {
            instance = new StatusPacketHandler(packetConfig);
        }

        return instance;
    }

    /**
     * Unchecked cast of the STATUS function lookup to the caller's enum type.
     */
    @Override
    public <T extends Enum<T>> T fromCode(int code) {
        return (T) StatusPackets.FUNCTIONS.getByValue(code);
    }

    /**
     * Handles default Status Function packets received from the device.
     *
     * @param packet packet to handle
     */
    @Override
    public void handlePacket(BmapPacket packet) {
        final StatusPackets.FUNCTIONS function = StatusPackets.FUNCTIONS.getByValue(packet.getFunction());
        BmapPacket.OPERATOR operator = BmapPacket.OPERATOR.getByValue(packet.getOperator());
        assert operator != null;

        switch (function) {
            case GET_ALL_FUNCTIONS:
                handleGetAllFunctions(packet, operator);
                break;
            // Function block info is accepted, but it produces no event and is not logged.
            case FUNCTION_BLOCK_INFO:
                break;
            case BATTERY_LEVEL:
                handleBatteryLevel(packet, operator);
                break;
            case AUX_CABLE_DETECTION:
                handleAuxCableDetection(packet, operator);
                break;
            case MIC_LEVEL:
                handleMicLevel(packet);
                break;
            case CHARGER_DETECT:
                handleChargerDetect(packet, operator);
                break;
            default:
                // Unknown functions are logged using the operator enum's numeric value.
                logInvalidOperation(packet.getFunction(), operator.getValue().intValue());
                break;
        }
    }

    private void handleChargerDetect(BmapPacket packet, BmapPacket.OPERATOR operator) {
        if (operator != BmapPacket.OPERATOR.STATUS) {
            logInvalidOperation(packet.getFunction(), packet.getOperator());
            return;
        }

        // The status is true only when the first byte is exactly 0x01; an empty payload or any
        // other value gives false.
        final boolean status = packet.getDataPayload().length >= 1 && packet.getDataPayload()[0] == 0x01;
        sendPacket(new ChargerDetectionEvent(status), 5);
    }

    /**
     * Mic level is never decoded, and every such packet is logged as an invalid operation.
     */
    private void handleMicLevel(BmapPacket packet) {
        logInvalidOperation(packet.getFunction(), packet.getOperator());
    }

    private void handleAuxCableDetection(BmapPacket packet, BmapPacket.OPERATOR operator) {
        if (operator != BmapPacket.OPERATOR.STATUS) {
            logInvalidOperation(packet.getFunction(), packet.getOperator());
            return;
        }

        // Same rule as charger detection: true only for a first byte equal to 0x01.
        final boolean status = packet.getDataPayload().length >= 1 && packet.getDataPayload()[0] == 0x01;
        sendPacket(new AuxCableDetectionEvent(status), 5);
    }

    private void handleGetAllFunctions(BmapPacket packet, BmapPacket.OPERATOR operator) {
        switch (operator) {
            // PROCESSING is an interim reply and is ignored; the final RESULT or ERROR is what
            // produces an event.
            case PROCESSING:
                //ignore
                break;
            case RESULT:
                sendPacket(new EmptyStatusEvent(), 5);
                break;
            case ERROR:
                // The error payload is forwarded in a StatusEvent tagged with this function block,
                // GET_ALL_FUNCTIONS, the START operator and the received operator.
                sendPacket(new StatusEvent(getFunctionBlock(),
                                StatusPackets.FUNCTIONS.GET_ALL_FUNCTIONS, BmapPacket.OPERATOR.START,
                                operator, packet.getDataPayload()));
                break;
            default:
                logInvalidOperation(packet.getFunction(), packet.getOperator());
                break;
        }
    }

    private void handleBatteryLevel(BmapPacket packet, BmapPacket.OPERATOR operator) {
        int batteryLevel = 0;

        switch (operator) {
            case STATUS:
                // A missing or empty payload returns without an event or a log entry.
                if (packet.getDataPayload() == null || packet.getDataPayload().length < 1) {
                    return;
                }
                batteryLevel = packet.getDataPayload()[0];
                // The mask turns the signed byte into 0..255; for example a byte read as -56
                // becomes a battery level of 200.
                batteryLevel &= 0x00FF;
                break;
            default:
                logInvalidOperation(packet.getFunction(), packet.getOperator());
                return;
        }
        sendPacket(new BatteryLevelEvent(batteryLevel), 5);
    }
}
