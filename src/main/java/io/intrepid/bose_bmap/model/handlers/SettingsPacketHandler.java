/*
 * Decodes SETTINGS-function packets from the device into settings events, with one private decoder
 * per function. handlePacket turns the packet's function and operator codes into enums and
 * dispatches on the function. Each decoder checks the payload length, unpacks bits or bytes, and
 * hands the event to the inherited sendPacket. Decoders that switch on the operator act only on
 * the operators they list, while the voice prompt, product name, alerts, standby timer and CNC
 * decoders read the payload whatever the operator. One shared instance lives in a static field:
 * create must run before getInstance, and only the config from the first create call is used.
 */
package io.intrepid.bose_bmap.model.handlers;

import io.intrepid.bose_bmap.event.external.settings.ActionButtonConfigEvent;
import io.intrepid.bose_bmap.event.external.settings.AlertsEvent;
import io.intrepid.bose_bmap.event.external.settings.BassControlEvent;
import io.intrepid.bose_bmap.event.external.settings.CncEvent;
import io.intrepid.bose_bmap.event.external.settings.EmptyAckEvent;
import io.intrepid.bose_bmap.event.external.settings.MultiPointEvent;
import io.intrepid.bose_bmap.event.external.settings.ProductNameEvent;
import io.intrepid.bose_bmap.event.external.settings.StandbyTimerEvent;
import io.intrepid.bose_bmap.event.external.settings.VoicePromptEvent;
import io.intrepid.bose_bmap.event.internal.AnrEvent;
import io.intrepid.bose_bmap.model.BmapPacket;
import io.intrepid.bose_bmap.model.enums.VoicePromptLanguage;
import io.intrepid.bose_bmap.model.factories.SettingsPackets;
import io.intrepid.bose_bmap.model.base.InterimBmapModel;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * Handles SETTINGS Function packets received from the device.
 */
public class SettingsPacketHandler extends InterimBmapModel {

    /**
     * Shared handler; it stays null until create is first called and is never replaced afterwards.
     */
    private static SettingsPacketHandler instance;

    private SettingsPacketHandler(BmapPacket.PacketConfig packetConfig) {
        super(packetConfig);
    }

    /**
     * Returns the instance built by create, and throws a RuntimeException if create has not run
     * yet.
     */
    public static SettingsPacketHandler getInstance() {
        if (instance == null) {
            throw new RuntimeException(
                    "You must supply a factory for the first call to getInstance.");
        } else {
            return instance;
        }
    }

    /**
     * The first call builds the handler from packetConfig; every later call returns that same
     * handler and ignores its argument.
     */
    public static SettingsPacketHandler create(BmapPacket.PacketConfig packetConfig) {
        if (instance == null) {
            instance = new SettingsPacketHandler(packetConfig);
        }

        return instance;
    }

    /**
     * Looks up the SETTINGS function enum for the numeric code and casts it unchecked to the
     * caller's T, so the caller must ask for SettingsPackets.FUNCTIONS.
     */
    @Override
    public <T extends Enum<T>> T fromCode(int code) {
        return (T) SettingsPackets.FUNCTIONS.getByValue(code);
    }

    /**
     * Handles default SETTINGS Function packets received from the device.
     *
     * @param packet packet to handle
     */
    @Override
    public void handlePacket(BmapPacket packet) {
        SettingsPackets.FUNCTIONS function = SettingsPackets.FUNCTIONS
                .getByValue(packet.getFunction());
        BmapPacket.OPERATOR operator = BmapPacket.OPERATOR
                .getByValue(packet.getOperator());
        assert operator != null;

        switch (function) {
            case ANR:
                handleAnr(packet, operator);
                break;
            case MULTIPOINT:
                handleMultiPoint(packet, operator);
                break;
            case BASS_CONTROL:
                handleBassControl(packet, operator);
                break;
            case VOICE_PROMPTS:
                handleVoicePrompts(packet);
                break;
            case PRODUCT_NAME:
                handleProductName(packet);
                break;
            case ALERTS:
                handleAlerts(packet);
                break;
            case STANDBY_TIMER:
                handleStandbyTimer(packet);
                break;
            case CNC:
                handleCnc(packet);
                break;
            case BUTTONS:
                handleButtons(packet, operator);
                break;
            case GET_ALL:
                handleGetAll(packet, operator);
                break;
            // Functions without a case here produce no event and are not logged.
            default:
                break;
        }
    }

    private void handleMultiPoint(BmapPacket packet, BmapPacket.OPERATOR operator) {
        switch (operator) {
            case STATUS:
                if (!hasPayload(packet, 1)) {
                    break;
                }
                // Bit 0 of the first byte is "enabled" and bit 1 is "supported"; for example 0x02
                // gives supported true and enabled false, and 0x03 gives both true.
                int multipointCapabilities = packet.getDataPayload()[0];
                final boolean multipointEnabled = ((multipointCapabilities & 1) == 1);
                final boolean multipointSupported = (((multipointCapabilities >> 1) & 1) == 1);
                sendPacket(new MultiPointEvent(multipointSupported, multipointEnabled),
                        5);
                break;
            case ERROR:
                // Only error code 0x04 produces an event, and it reports multipoint as both
                // supported and enabled; any other error code sends nothing.
                if (packet.getErrorCode().getValue().byteValue() == 0x04) {
                    sendPacket(new MultiPointEvent(true, true), 5);
                }
                break;
        }
    }

    private void handleAnr(BmapPacket packet, BmapPacket.OPERATOR operator) {
        switch (operator) {
            case STATUS: {
                if (!hasPayload(packet, 1)) {
                    break;
                }
                // The first byte is the current mode and every remaining byte is copied into the
                // supported-modes set, so a one-byte payload gives an empty array.
                byte anrMode = packet.getDataPayload()[0];
                byte[] supportedAnrLevelsData = new byte[packet.getDataPayload().length - 1];
                System.arraycopy(packet.getDataPayload(), 1, supportedAnrLevelsData, 0,
                        packet.getDataPayload().length - 1);
                SettingsPackets.SupportedAnrModes supportedAnrModes =
                        new SettingsPackets.SupportedAnrModes(supportedAnrLevelsData);
                sendPacket(new AnrEvent(anrMode, supportedAnrModes),
                        5);
            }
            break;
            default:
                break;
        }
    }

    private void handleGetAll(BmapPacket packet, BmapPacket.OPERATOR operator) {
        switch (operator) {
            // Only RESULT is acknowledged, with an EmptyAckEvent; all other operators are dropped.
            case RESULT:
                sendPacket(new EmptyAckEvent(), 5);
                break;
            default:
                break;
        }
    }

    private void handleButtons(BmapPacket packet, BmapPacket.OPERATOR operator) {
        switch (operator) {
            // ERROR becomes a config event built from false, while STATUS passes the raw payload
            // to the event without parsing it here.
            case ERROR:
                sendPacket(new ActionButtonConfigEvent(false), 5);
                break;
            case STATUS:
                sendPacket(new ActionButtonConfigEvent(packet.getDataPayload()),
                        5);
                break;
            default:
                break;
        }
    }

    private void handleCnc(BmapPacket packet) {
        if (!hasPayload(packet, 2)) {
            return;
        }
        // Masking with 0xFF turns the signed byte into 0..255, so a byte of 0xFF gives 255 steps
        // instead of -1; the second byte is the current step.
        final int steps = 0xFF & packet.getDataPayload()[0]; //(unsigned byte conversion)
        final int currentStep = 0xFF & packet.getDataPayload()[1];
        sendPacket(new CncEvent(steps, currentStep), 5);
    }

    private void handleStandbyTimer(BmapPacket packet) {
        if (!hasPayload(packet, 1)) {
            return;
        }
        // For example, a byte 0x9C read by Java as -100 becomes 156 minutes.
        final int minutes = 0xFF & packet.getDataPayload()[0]; //(unsigned byte conversion)
        sendPacket(new StandbyTimerEvent(minutes), 5);
    }

    private void handleAlerts(BmapPacket packet) {
        if (!hasPayload(packet, 1)) {
            return;
        }
        byte firstByte = packet.getDataPayload()[0];
        // Bit 0 is the ringtone flag and bit 1 is the haptics flag; for example 0x02 gives haptics
        // on and ringtone off, and higher bits are ignored.
        boolean ringtoneEnabled = ((firstByte & 1) == 1);
        boolean hapticsEnabled = (((firstByte >> 1) & 1) == 1);
        sendPacket(new AlertsEvent(ringtoneEnabled, hapticsEnabled), 5);
    }

    private void handleProductName(BmapPacket packet) {
        if (!hasPayload(packet, 1)) {
            return;
        }
        // Bit 0 of the first byte marks the name as the default one, and every byte after it is
        // decoded as the UTF-8 name.
        boolean isDefaultProductName = (packet.getDataPayload()[0] & 0x01) == 0x01;
        byte[] productNameBytes = new byte[packet.getDataPayload().length - 1];
        System.arraycopy(packet.getDataPayload(), 1, productNameBytes, 0, productNameBytes.length);
        // If the UTF-8 decode throws, the name stays null and the event is still sent; the catch
        // exists because the String constructor declares a checked exception.
        String productName = null;
        try {
            productName = new String(productNameBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        sendPacket(new ProductNameEvent(isDefaultProductName, productName), 5);
    }

    private void handleVoicePrompts(BmapPacket packet) {
        // Five bytes are needed: one status byte plus the four bytes that getInt consumes.
        if (!hasPayload(packet, 5)) {
            return;
        }
        ByteBuffer byteBuffer = ByteBuffer.wrap(packet.getDataPayload());
        byte firstByte = byteBuffer.get();
        // The low five bits give the language value, bit 5 the voice prompts flag and bit 7 the
        // announcements flag; for example 0xA3 gives language 3 with both flags true, and bit 6 is
        // not read.
        VoicePromptLanguage currentPrompts = VoicePromptLanguage.getVoicePromptLanguageByValue(firstByte & 0x1f);
        boolean announcementsEnabled = (((firstByte >> 7) & 1) == 1);
        boolean voicePromptsEnabled = (((firstByte >> 5) & 1) == 1);

        // getInt reads payload bytes 1 to 4 in big-endian order, the ByteBuffer default, and any
        // bytes after the fifth are ignored.
        SettingsPackets.SupportedVoicePromptLanguages supportedVoicePromptLanguages =
                new SettingsPackets.SupportedVoicePromptLanguages(byteBuffer.getInt());
        sendPacket(new VoicePromptEvent(voicePromptsEnabled, announcementsEnabled,
                        currentPrompts, supportedVoicePromptLanguages),
                5);
    }

    private void handleBassControl(BmapPacket packet, BmapPacket.OPERATOR operator) {
        switch (operator) {
            case STATUS:
                if (!hasPayload(packet, 3)) {
                    break;
                }
                // The three values stay signed bytes and are not masked, so a byte 0xF6 reaches
                // the event as -10.
                byte minBass = packet.getDataPayload()[0];
                byte maxBass = packet.getDataPayload()[1];
                byte currentBass = packet.getDataPayload()[2];
                sendPacket(new BassControlEvent(minBass, maxBass, currentBass), 5);
                break;
        }
    }

    /**
     * Returns true only for a non-null payload of at least minLength bytes; decoders call it
     * before indexing into the payload.
     */
    private static boolean hasPayload(BmapPacket packet, int minLength) {
        byte[] payload = packet.getDataPayload();
        return payload != null && payload.length >= minLength;
    }
}
