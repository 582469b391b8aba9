/*
 * Decodes Voice Personal Assistant packets into events about supported assistants, the wake-up
 * word, triggers and the get-all reply. handlePacket turns the function and operator codes into
 * enums and delegates. The decoders act on STATUS, or on RESULT for get-all, skip payloads that
 * are too short, and log most other operators through logInvalidOperation. Two of the payloads
 * pack a 7-bit value and a flag bit into the first byte, and the remaining bytes form a supported
 * set. One static instance is built by create and returned by getInstance.
 */
package io.intrepid.bose_bmap.model.handlers;

import io.intrepid.bose_bmap.event.external.vpa.SupportedVpaInfoEvent;
import io.intrepid.bose_bmap.event.external.vpa.VpaEvent;
import io.intrepid.bose_bmap.event.external.vpa.VpaTriggeredEvent;
import io.intrepid.bose_bmap.event.external.vpa.WakeUpWordEvent;
import io.intrepid.bose_bmap.model.BmapPacket;
import io.intrepid.bose_bmap.model.enums.VoicePersonalAssistant;
import io.intrepid.bose_bmap.model.enums.VoicePersonalAssistantTrigger;
import io.intrepid.bose_bmap.model.enums.WakeUpWord;
import io.intrepid.bose_bmap.model.factories.VoicePersonalAssistantPackets;
import io.intrepid.bose_bmap.model.base.InterimBmapModel;

public class VoicePersonalAssistantPacketHandler extends InterimBmapModel {

    /**
     * Shared handler, set once by the first create call.
     */
    private static VoicePersonalAssistantPacketHandler instance;

    private VoicePersonalAssistantPacketHandler(BmapPacket.PacketConfig packetConfig) {
        super(packetConfig);
    }

    /**
     * Throws a RuntimeException until create has stored an instance.
     */
    public static VoicePersonalAssistantPacketHandler getInstance() {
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
    public static VoicePersonalAssistantPacketHandler create(BmapPacket.PacketConfig packetConfig) {
        if (instance == null) {
            instance = new VoicePersonalAssistantPacketHandler(packetConfig);
        }

        return instance;
    }

    /**
     * Unchecked cast of the VPA function lookup to the caller's enum type.
     */
    @Override
    public <T extends Enum<T>> T fromCode(int code) {
        return (T) VoicePersonalAssistantPackets.FUNCTIONS.getByValue(code);
    }

    /**
     * Handles default Voice Personal Assistant packets received from the device.
     *
     * @param packet packet to handle
     */
    @Override
    public void handlePacket(BmapPacket packet) {
        final VoicePersonalAssistantPackets.FUNCTIONS function = VoicePersonalAssistantPackets.FUNCTIONS.getByValue(packet.getFunction());
        final BmapPacket.OPERATOR operator = BmapPacket.OPERATOR.getOperatorByValue(packet.getOperator());
        assert operator != null;
        // There is no default case, so functions other than these four are dropped without
        // logging.
        switch (function) {
            case SUPPORTED_VPAS:
                handleSupportedVpas(packet, operator);
                break;
            case WAKE_UP_WORD:
                handleWakeUpWord(packet, operator);
                break;
            case TRIGGERED:
                handleTriggered(packet, operator);
                break;
            case GET_ALL:
                handleGetAll(packet, operator);
                break;
        }
    }

    private void handleGetAll(BmapPacket packet, BmapPacket.OPERATOR operator) {
        switch (operator) {
            // RESULT ends the get-all exchange with a VpaEvent, PROCESSING is ignored without
            // logging, and any other operator is logged.
            case RESULT:
                sendPacket(new VpaEvent(), 5);
                break;
            case PROCESSING:
                break;
            default:
                logInvalidOperation(packet.getFunction(), packet.getOperator());
                break;
        }
    }

    private void handleTriggered(BmapPacket packet, BmapPacket.OPERATOR operator) {
        switch (operator) {
            case STATUS:
                if (!hasPayload(packet, 2)) {
                    break;
                }
                // Both bytes are read unsigned (0..255): byte 0 is the trigger and byte 1 is the
                // assistant, and any further bytes are ignored.
                int trigger = packet.getDataPayload()[0] & 0xff;
                int vpa = packet.getDataPayload()[1] & 0xff;
                sendPacket(new VpaTriggeredEvent(VoicePersonalAssistantTrigger.getByValue(trigger),
                        VoicePersonalAssistant.getByValue(vpa)), 5);
                break;
            default:
                logInvalidOperation(packet.getFunction(), packet.getOperator());
                break;
        }
    }

    private void handleWakeUpWord(BmapPacket packet, BmapPacket.OPERATOR operator) {
        switch (operator) {
            case STATUS:
                if (!hasPayload(packet, 1)) {
                    break;
                }
                byte wakeUpBytes = packet.getDataPayload()[0];
                // The low seven bits select the wake-up word and bit 7 is the enabled flag; for
                // example 0x82 gives word 2, enabled.
                WakeUpWord selectedWakeUpWord = WakeUpWord.getByValue(wakeUpBytes & 0x7f);
                boolean enabled = ((wakeUpBytes >> 7) & 1) == 1;
                // Bytes after the first form the supported set, so a one-byte payload yields an
                // empty set.
                byte[] supportedBytes = new byte[packet.getDataPayload().length - 1];
                System.arraycopy(packet.getDataPayload(), 1, supportedBytes, 0, packet.getDataPayload().length - 1);
                VoicePersonalAssistantPackets.SupportedWakeUpWordSet supportedWakeUpWords = new VoicePersonalAssistantPackets.SupportedWakeUpWordSet(supportedBytes);
                sendPacket(new WakeUpWordEvent(selectedWakeUpWord, enabled, supportedWakeUpWords), 5);
                break;
            default:
                logInvalidOperation(packet.getFunction(), packet.getOperator());
                break;
        }
    }

    private void handleSupportedVpas(BmapPacket packet, BmapPacket.OPERATOR operator) {
        switch (operator) {
            case STATUS:
                if (!hasPayload(packet, 1)) {
                    break;
                }
                byte vpaBytes = packet.getDataPayload()[0];
                // Same packing as the wake-up word, but bit 7 means connected; for example 0x01
                // gives assistant 1, not connected.
                VoicePersonalAssistant selectedVpa = VoicePersonalAssistant.getByValue(vpaBytes & 0x7f);
                boolean connected = ((vpaBytes >> 7) & 1) == 1;
                byte[] supportedBytes = new byte[packet.getDataPayload().length - 1];
                System.arraycopy(packet.getDataPayload(), 1, supportedBytes, 0, packet.getDataPayload().length - 1);
                VoicePersonalAssistantPackets.SupportedVpaSet supportedVpas = new VoicePersonalAssistantPackets.SupportedVpaSet(supportedBytes);
                sendPacket(new SupportedVpaInfoEvent(selectedVpa, connected, supportedVpas), 5);
                break;
            default:
                logInvalidOperation(packet.getFunction(), packet.getOperator());
                break;
        }
    }

    /**
     * Returns true only for a non-null payload of at least minLength bytes, checked before any
     * index is read.
     */
    private static boolean hasPayload(BmapPacket packet, int minLength) {
        byte[] payload = packet.getDataPayload();
        return payload != null && payload.length >= minLength;
    }
}
