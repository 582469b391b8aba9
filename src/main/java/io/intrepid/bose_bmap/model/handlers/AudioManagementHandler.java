/*
 * Decodes incoming audio-management packets into events. handlePacket maps the packet's function
 * and operator codes to enums and routes each to one private handler per function; that handler
 * checks the payload length, pulls fields from fixed byte positions and passes the resulting event
 * to sendPacket. Now-playing data spans several packets, so its attributes are gathered in a
 * collector stored through putInterimEvent/getInterimEvent under the
 * NowPlayingUpdateCompletedEvent key until a RESULT sends the whole set. A single shared instance
 * is created by init and fetched by getInstance.
 */
package io.intrepid.bose_bmap.model.handlers;

import io.intrepid.bose_bmap.event.external.audio.AudioControlCommandConfirmationEvent;
import io.intrepid.bose_bmap.event.external.control.ControlNoOpEvent;
import io.intrepid.bose_bmap.event.external.audio.AvailableAudioControlEvent;
import io.intrepid.bose_bmap.event.external.audio.ErroredAudioEvent;
import io.intrepid.bose_bmap.event.external.audio.ErroredAudioManagementEvent;
import io.intrepid.bose_bmap.event.external.audio.NowPlayingSingularUpdateEvent;
import io.intrepid.bose_bmap.event.external.audio.NowPlayingUpdateCompletedEvent;
import io.intrepid.bose_bmap.event.external.audio.SourceEvent;
import io.intrepid.bose_bmap.event.external.audio.StatusEvent;
import io.intrepid.bose_bmap.event.external.audio.VolumeEvent;
import io.intrepid.bose_bmap.model.BmapPacket;
import io.intrepid.bose_bmap.model.enums.AudioControlSourceType;
import io.intrepid.bose_bmap.model.enums.AudioControlValue;
import io.intrepid.bose_bmap.model.enums.NowPlayingAttribute;
import io.intrepid.bose_bmap.model.factories.AudioManagementPackets;
import io.intrepid.bose_bmap.model.base.InterimBmapModel;
import io.intrepid.bose_bmap.utils.ByteConverter;

import java.io.UnsupportedEncodingException;

public class AudioManagementHandler extends InterimBmapModel {
    /**
     * The shared handler, set by the first init call and not replaced afterwards.
     */
    private static AudioManagementHandler instance;

    @SuppressWarnings("SameParameterValue")
    private AudioManagementHandler(BmapPacket.PacketConfig config) {
        super(config);
    }

    /**
     * Throws until init has run once.
     */
    public static AudioManagementHandler getInstance() {
        if (instance == null) {
            throw new RuntimeException("You must supply a factory for the first call to getInstance.");
        }

        return instance;
    }

    /**
     * Later calls return the existing handler and ignore their config argument.
     */
    public static AudioManagementHandler init(BmapPacket.PacketConfig config) {
        if (instance == null) {
            instance = new AudioManagementHandler(config);
        }

        return instance;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handlePacket(BmapPacket packet) {
        AudioManagementPackets.FUNCTIONS function = AudioManagementPackets.FUNCTIONS.getByValue(packet.getFunction());
        BmapPacket.OPERATOR operator = BmapPacket.OPERATOR.getByValue(packet.getOperator());
        assert(operator != null);

        // FUNCTION_BLOCK_INFO packets are accepted but produce no event. Functions without a case
        // here are logged as invalid.
        switch (function) {
            case FUNCTION_BLOCK_INFO:
                //Not implemented:
                break;
            case GET_ALL:
                handleGetAll(packet, operator);
                break;
            case SOURCE:
                handleSource(packet, operator);
                break;
            case STATUS:
                handleStatus(packet, operator);
                break;
            case NOW_PLAYING:
                handleNowPlaying(packet, operator);
                break;

            case CONTROL:
                handleControl(packet, operator);
                break;
            case VOLUME:
                handleVolume(packet, operator);
                break;
            default:
                logInvalidOperation(packet.getFunction(), operator.getValue());
                break;
        }
    }

    @Override
    public <T extends Enum<T>> T fromCode(int command) {
        // This is an unchecked cast, so the caller's type argument must be
        // AudioManagementPackets.FUNCTIONS.
        return (T) AudioManagementPackets.FUNCTIONS.getByValue(command);
    }

    //=============================================================================================

    private void handleSource(BmapPacket packet, BmapPacket.OPERATOR operator) {
        byte[] payload;

        switch (operator) {
            case STATUS:
                payload = packet.getDataPayload();
                // A source STATUS needs at least three bytes: two for the connection bits and one
                // for the source type. For example, a 5-byte payload gives 2 bytes of extraData
                // (indices 3 and 4).
                if (payload == null || packet.getDataPayload().length <= 2) { break; }

                // bytesToShort combines bytes 0 and 1 into one 16-bit value, which is wrapped as
                // BlockBits.
                AudioManagementPackets.BlockBits appConnectionBits = new AudioManagementPackets.BlockBits(ByteConverter.bytesToShort(payload[0], payload[1]));
                AudioControlSourceType source = AudioControlSourceType.getByValue(payload[2]);
                byte[] extraData = copyRange(payload, 3, payload.length);

                sendPacket(new SourceEvent(appConnectionBits, source, extraData), 5);
                break;
            default:
                logInvalidOperation(packet.getFunction(), packet.getOperator());
        }
    }

    private void handleVolume(BmapPacket packet, BmapPacket.OPERATOR operator) {
        byte[] payload;

        switch (operator) {
            case STATUS:
                payload = packet.getDataPayload();
                // Needs at least two bytes; byte 0 and byte 1 are handed to VolumeEvent in that
                // order.
                if (payload == null || packet.getDataPayload().length <= 1) { break; }

                sendPacket(new VolumeEvent(payload[0], payload[1]), 5);
                break;
            default:
                logInvalidOperation(packet.getFunction(), packet.getOperator());
        }
    }

    private void handleStatus(BmapPacket packet, BmapPacket.OPERATOR operator) {
        byte[] payload;

        switch (operator) {
            case STATUS:
                payload = packet.getDataPayload();
                // Needs at least one byte: byte 0 is the status value, and any remaining bytes
                // travel with the event.
                if (payload == null || packet.getDataPayload().length <= 0) { break; }

                AudioControlValue status = AudioControlValue.getByValue(payload[0]);
                sendPacket(new StatusEvent(status, copyRange(payload, 1, payload.length)), 5);
                break;
            default:
                logInvalidOperation(packet.getFunction(), packet.getOperator());
        }
    }

    private void handleGetAll(BmapPacket packet, BmapPacket.OPERATOR operator) {
        switch (operator) {
            case ERROR:
                // The error event records START as the operator of the request that failed and
                // attaches the error payload.
                sendPacket(new ErroredAudioManagementEvent(getFunctionBlock(), AudioManagementPackets.FUNCTIONS.GET_ALL, BmapPacket.OPERATOR.START, operator, packet.getDataPayload()));
                break;
            case RESULT:
                sendPacket(new ControlNoOpEvent(), 5);
                break;
            // PROCESSING produces no event.
            case PROCESSING:
                break;
            default:
                logInvalidOperation(packet.getFunction(), packet.getOperator());
        }
    }

    //handles Now Playing information
    private void handleNowPlaying(BmapPacket packet, BmapPacket.OPERATOR operator) {
        // starts a fresh collection of now playing attributes
        Runnable resetCollector = new Runnable() {
            @Override
            public void run() {
                AudioManagementHandler.this.putInterimEvent(NowPlayingUpdateCompletedEvent.class, new NowPlayingCollector());
            }
        };

        switch (operator) {
            case ERROR:
                sendPacket(new ErroredAudioEvent(getFunctionBlock(), AudioManagementPackets.FUNCTIONS.NOW_PLAYING, BmapPacket.OPERATOR.START, operator, packet.getDataPayload()), 17);
                // Resetting after an error discards any attributes gathered so far, so the next
                // update starts empty.
                resetCollector.run();
                break;
            case RESULT:
                // The collected set must be sent before resetCollector runs; otherwise the fresh,
                // empty collector would be sent in its place.
                sendPacket(getInterimEvent(NowPlayingUpdateCompletedEvent.class), 5);
                resetCollector.run();
                break;
            case PROCESSING:
            case START:
                // START and PROCESSING both begin a new collection and drop any partial one.
                resetCollector.run();
                break;
            case STATUS: {
                byte[] payload = packet.getDataPayload();
                // An empty payload returns without an event. Otherwise byte 0 selects the
                // attribute, and bytes 1 onward are its text in that attribute's charset.
                if (payload == null || packet.getDataPayload().length <= 0) { return; }

                NowPlayingAttribute attribute = NowPlayingAttribute.getByValue(payload[0]);
                NowPlayingCollector collector = (NowPlayingCollector) getInterimEvent(NowPlayingUpdateCompletedEvent.class);
                // A STATUS that arrives before any START still gets a collector, so the attribute
                // is not lost.
                if (collector == null) {
                    resetCollector.run();
                    collector = (NowPlayingCollector) getInterimEvent(NowPlayingUpdateCompletedEvent.class);
                }

                NowPlayingSingularUpdateEvent update;
                try {
                    update = new NowPlayingSingularUpdateEvent(attribute,
                            new String(copyRange(payload, 1, payload.length), attribute.getCharsetName()));
                } catch (UnsupportedEncodingException e) {
                    // If the attribute's charset is unsupported, the update is dropped: it is
                    // neither collected nor sent.
                    return;
                }

                if (collector != null) {
                    collector.addAttribute(update);
                }
                // Each attribute is also sent on its own as it arrives, besides being part of the
                // final set.
                sendPacket(update);
                break;
            }
            default:
                logInvalidOperation(packet.getFunction(), packet.getOperator());
        }
    }

    //handles audio control state
    private void handleControl(BmapPacket packet, BmapPacket.OPERATOR operator) {
        byte[] payload = packet.getDataPayload();

        // cases are matched on the operator's ordinal position
        switch (operator.ordinal()) {
            // Branches depend on the ordinal positions 4, 7 and 8 of BmapPacket.OPERATOR, so
            // reordering or inserting constants in that enum changes which branch handles a
            // packet.
            case 4:
                // Needs two bytes, which bytesToShort combines into the available-controls value.
                if (payload == null || packet.getDataPayload().length <= 1) { break; }
                sendPacket(new AvailableAudioControlEvent(ByteConverter.bytesToShort(payload[0], payload[1])), 5);
                break;
            case 7:
                // Needs one byte, the confirmed control value.
                if (payload == null || packet.getDataPayload().length <= 0) { break; }
                AudioControlValue controlValue = AudioControlValue.getByValue(payload[0]);
                sendPacket(new AudioControlCommandConfirmationEvent(controlValue), 5);
                break;
            case 8:
                break;
            default:
                logInvalidOperation(packet.getFunction(), packet.getOperator());
        }
    }

    /**
     * Starts with every NowPlayingAttribute set to "", so attributes the device never reports
     * during an update appear as empty strings in the final event.
     */
    private static class NowPlayingCollector extends NowPlayingUpdateCompletedEvent {
        NowPlayingCollector() {
            super();

            for (NowPlayingAttribute attribute : NowPlayingAttribute.values()) {
                setAttribute(attribute, "");
            }
        }

        /**
         * Stores by attribute, so if one attribute arrives twice the later value wins.
         */
        public void addAttribute(NowPlayingSingularUpdateEvent packet) {
            setAttribute(packet.getAttribute(), packet.getValue());
        }
    }
}
