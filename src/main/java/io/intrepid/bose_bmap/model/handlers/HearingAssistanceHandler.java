/*
 * Decodes hearing-assistance packets from a device into posted events. handlePacket turns the
 * packet's function and operator codes into FUNCTIONS and OPERATOR values and hands both to one
 * private handler per function. Each handler acts only on STATUS packets: it reads fixed byte
 * positions from the data payload, wraps them in a settings object and posts an event through
 * postEvent. Any other operator is logged through logInvalidOperation. getOrCreate builds the one
 * shared instance and must run before getInstance, and the nested TextEncoding enum splits a
 * caption list whose text encoding is chosen by the payload's first byte.
 */
package io.intrepid.bose_bmap.model.handlers;

import static io.intrepid.bose_bmap.model.BmapPacket.OPERATOR.STATUS;

import io.intrepid.bose_bmap.event.external.hearing.HearingAssistancePayloadEvent;
import io.intrepid.bose_bmap.event.external.hearing.BooleanSettingEvent;
import io.intrepid.bose_bmap.event.external.hearing.DirectionalityEvent;
import io.intrepid.bose_bmap.event.external.hearing.DirectionalitySettingsEvent;
import io.intrepid.bose_bmap.event.external.hearing.HearingAssistanceByteEvent;
import io.intrepid.bose_bmap.event.external.hearing.HearingAssistanceByteSettingEvent;
import io.intrepid.bose_bmap.event.external.hearing.HearingAssistanceDataEvent;
import io.intrepid.bose_bmap.event.external.hearing.HearingAssistanceMinutesEvent;
import io.intrepid.bose_bmap.event.external.hearing.LoudnessEvent;
import io.intrepid.bose_bmap.event.external.hearing.LrOffsetEvent;
import io.intrepid.bose_bmap.event.external.hearing.LrOffsetSettingEvent;
import io.intrepid.bose_bmap.event.external.hearing.VersionEvent;
import io.intrepid.bose_bmap.model.BmapPacket;
import io.intrepid.bose_bmap.model.BmapPacket.OPERATOR;
import io.intrepid.bose_bmap.model.BmapPacket.PacketConfig;
import io.intrepid.bose_bmap.model.enums.DirectionalityDescriptionType;
import io.intrepid.bose_bmap.model.factories.HearingAssistancePackets.AlgorithmControlPayload;
import io.intrepid.bose_bmap.model.factories.HearingAssistancePackets.BandOffsetSetting;
import io.intrepid.bose_bmap.model.factories.HearingAssistancePackets.BoostEqSetting;
import io.intrepid.bose_bmap.model.factories.HearingAssistancePackets.ChannelMapping;
import io.intrepid.bose_bmap.model.factories.HearingAssistancePackets.Directionality;
import io.intrepid.bose_bmap.model.factories.HearingAssistancePackets.FUNCTIONS;
import io.intrepid.bose_bmap.model.factories.HearingAssistancePackets.LiveMetricsData;
import io.intrepid.bose_bmap.model.factories.HearingAssistancePackets.LoudnessMappingSetting;
import io.intrepid.bose_bmap.model.factories.HearingAssistancePackets.MutingSetting;
import io.intrepid.bose_bmap.model.base.InterimBmapModel;
import io.intrepid.bose_bmap.utils.ByteConverter;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class HearingAssistanceHandler extends InterimBmapModel {

    /**
     * Set by the first getOrCreate call and not reset anywhere here; later calls get back this
     * same object, whatever factory they pass.
     */
    private static HearingAssistanceHandler instance;

    /**
     * Never creates the handler, because it has no PacketConfig to pass; if getOrCreate has not
     * yet run, it throws a RuntimeException instead of returning null.
     */
    public static HearingAssistanceHandler getInstance() {
        if (instance == null) {
            throw new RuntimeException("You must supply a factory for the first call to getInstance.");
        }
        return instance;
    }

    /**
     * The factory argument only matters on the first call; once instance is set it is ignored.
     */
    public static HearingAssistanceHandler getOrCreate(PacketConfig sendMessageFactory) {
        if (instance == null) {
            instance = new HearingAssistanceHandler(sendMessageFactory);
        }
        return instance;
    }

    private HearingAssistanceHandler(PacketConfig sendMessageFactory) {
        super(sendMessageFactory);
    }

    /**
     * Unchecked cast: the caller's T is taken to be FUNCTIONS, so a caller that binds T to another
     * enum gets a ClassCastException at its own assignment.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T extends Enum<T>> T fromCode(int value) {
        return (T) FUNCTIONS.getByValue(value);
    }

    @Override
    public void handlePacket(BmapPacket receivedPacket) {
        // Both raw codes are converted to enums before dispatch, and the switch below selects the
        // handler by function alone; each handler then checks the operator itself.
        FUNCTIONS function = FUNCTIONS.getByValue(receivedPacket.getFunction());
        OPERATOR operator = OPERATOR.getByValue(receivedPacket.getOperator());
        // This check runs only when the JVM has assertions enabled; with them off, execution goes
        // straight on to the switch.
        assert operator != null;
        switch (function) {
            case FUNCTION_BLOCK_INFO:
                handleStatus(receivedPacket, operator);
                break;
            case DIRECTIONALITY:
                handleDirectionality(receivedPacket, operator);
                break;
            case DIRECTIONALITY_SETTINGS:
                handleDirectionalitySettings(receivedPacket, operator);
                break;
            case LIMITS:
                handleLimits(receivedPacket, operator);
                break;
            case MAPPED_SETTINGS_MODE:
                handleMappedSettingsMode(receivedPacket, operator);
                break;
            case MAPPED_SETTING_OFFSET_CONTROL_MODE:
                handleMappedSettingOffsetControlMode(receivedPacket, operator);
                break;
            case MUTING:
                handleMuting(receivedPacket, operator);
                break;
            case GLOBAL_MUTE:
                handleGlobalMute(receivedPacket, operator);
                break;
            case BOOST_EQ:
                handleBoostEq(receivedPacket, operator);
                break;
            case ALGORITHM_CONTROL:
                handleAlgorithmControl(receivedPacket, operator);
                break;
            case LIVE_METRICS:
                handleLiveMetrics(receivedPacket, operator);
                break;
            case DOFF_AUTO_OFF_TIME:
                handleDoffAutoOffTime(receivedPacket, operator);
                break;
            // Functions with no case above end up here and are logged with the raw function code
            // and the operator's numeric value, rather than decoded.
            default:
                logInvalidOperation(receivedPacket.getFunction(), operator.getValue());
        }
    }

    /**
     * Reads the whole STATUS payload as a UTF-8 version string, for example bytes 0x31 0x2E 0x30
     * give "1.0"; a null or empty payload posts nothing.
     */
    private void handleStatus(BmapPacket receivedPacket, OPERATOR operator) {
        if (operator == STATUS) {
            final byte[] versionBytes = receivedPacket.getDataPayload();
            if (versionBytes != null && versionBytes.length > 0) {
                final String version =
                    new String(copyRange(versionBytes, 0, versionBytes.length), Charset.forName("UTF-8"));
                postEvent(new VersionEvent(version));
            }
        } else {
            logInvalidOperation(receivedPacket.getFunction(), receivedPacket.getOperator());
        }
    }

    private void handleDirectionality(BmapPacket receivedPacket, OPERATOR operator) {
        if (operator == STATUS) {
            final byte[] directionalityBytes = receivedPacket.getDataPayload();
            final int length = receivedPacket.getDataPayload().length;
            if (directionalityBytes != null && length >= 2) {
                // Byte 0 is not read; byte 1 alone selects the Directionality value, which is why
                // at least two bytes are required.
                Directionality setting = Directionality.get(directionalityBytes[1]);
                postEvent(new DirectionalityEvent(setting));
            }
        } else {
            logInvalidOperation(receivedPacket.getFunction(), receivedPacket.getOperator());
        }
    }

    /**
     * Byte 0 is read twice: whole, as the description type, and through its bits 2 and 3 as the
     * caption encoding. The bytes after it are a run of captions, each ended by a zero character.
     */
    private void handleDirectionalitySettings(BmapPacket receivedPacket, OPERATOR operator) {
        if (operator == STATUS) {
            final byte[] directionalitySettingsBytes = receivedPacket.getDataPayload();
            final int length = receivedPacket.getDataPayload().length;
            if (directionalitySettingsBytes != null && length >= 2) {
                final DirectionalityDescriptionType descriptionType =
                    DirectionalityDescriptionType.getByValue(directionalitySettingsBytes[0]);
                final TextEncoding encoding = TextEncoding.getByValue(directionalitySettingsBytes[0]);
                final int modesStart = 1;
                List<String> captions = new ArrayList<>();
                // Each pass reads one caption from index to its terminator, then next() steps past
                // the terminator by one character width. Example in UTF-8 with bytes
                // [0x04,'A','B',0,'C',0]: index 1 ends at 3 giving "AB", index 4 ends at 5 giving
                // "C", then index 6 equals length and the loop stops.
                for (int index = modesStart; index < length; index = encoding.next(encoding.endOfString(directionalitySettingsBytes,
                    index))) {
                    // When no terminator follows, endOfString returns the scan position past the
                    // last character, so the final caption runs to the payload end.
                    int strEnd = encoding.endOfString(directionalitySettingsBytes, index);
                    captions.add(encoding.getString(directionalitySettingsBytes, index, strEnd - index));
                }
                Directionality.Settings setting = new Directionality.Settings(descriptionType, captions);
                postEvent(new DirectionalitySettingsEvent(setting));
            }
        } else {
            logInvalidOperation(receivedPacket.getFunction(), receivedPacket.getOperator());
        }
    }

    private void handleLimits(BmapPacket receivedPacket, OPERATOR operator) {
        if (operator == STATUS) {
            final byte[] versionBytes = receivedPacket.getDataPayload();
            final int length = receivedPacket.getDataPayload().length;
            if (versionBytes != null && length >= 4) {
                // The first four payload bytes go into the ChannelMapping in order; any further
                // bytes are ignored, and the mapping is posted as an LrOffsetSettingEvent.
                final ChannelMapping lrOffsetSetting = new ChannelMapping(
                                                                          versionBytes[0], versionBytes[1],
                                                                          versionBytes[2], versionBytes[3]
                );
                postEvent(new LrOffsetSettingEvent(lrOffsetSetting));
            }
        } else {
            logInvalidOperation(receivedPacket.getFunction(), receivedPacket.getOperator());
        }
    }

    private void handleMappedSettingsMode(BmapPacket receivedPacket, OPERATOR operator) {
        if (operator == STATUS) {
            final byte[] lrOffsetSetting = receivedPacket.getDataPayload();
            final int length = receivedPacket.getDataPayload().length;
            if (lrOffsetSetting != null && length >= 2) {
                // Bytes 0 and 1 become a LoudnessMappingSetting, which is posted wrapped in an
                // LrOffsetEvent.
                postEvent(new LrOffsetEvent(new LoudnessMappingSetting(lrOffsetSetting[0], lrOffsetSetting[1])));
            }
        } else {
            logInvalidOperation(receivedPacket.getFunction(), receivedPacket.getOperator());
        }
    }

    private void handleMappedSettingOffsetControlMode(BmapPacket receivedPacket, OPERATOR operator) {
        if (operator == STATUS) {
            final byte[] loudnessSetting = receivedPacket.getDataPayload();
            final int length = receivedPacket.getDataPayload().length;
            if (loudnessSetting != null && length >= 4) {
                // Bytes 0 and 1 are joined into one 16-bit value by ByteConverter.bytesToShort,
                // and the cast keeps its low 16 bits. Bytes 2 and 3 pass to BandOffsetSetting
                // unchanged.
                short filterCtrlFreq = (short) ByteConverter.bytesToShort(loudnessSetting[0], loudnessSetting[1]);
                postEvent(new LoudnessEvent(new BandOffsetSetting(filterCtrlFreq, loudnessSetting[2],
                    loudnessSetting[3])));
            }
        } else {
            logInvalidOperation(receivedPacket.getFunction(), receivedPacket.getOperator());
        }
    }

    private void handleMuting(BmapPacket receivedPacket, OPERATOR operator) {
        if (operator == STATUS) {
            // Only byte 0 is decoded, through MutingSetting.of, and posted as a
            // HearingAssistanceByteSettingEvent.
            MutingSetting boostEqSetting = MutingSetting.of(receivedPacket.getDataPayload()[0]);
            postEvent(new HearingAssistanceByteSettingEvent(boostEqSetting));
        } else {
            logInvalidOperation(receivedPacket.getFunction(), receivedPacket.getOperator());
        }
    }

    private void handleGlobalMute(BmapPacket receivedPacket, OPERATOR operator) {
        if (operator == STATUS) {
            final byte[] globalMuteSetting = receivedPacket.getDataPayload();
            final int length = receivedPacket.getDataPayload().length;
            if (globalMuteSetting != null && length >= 1) {
                // Only bit 0 decides the flag: 0x01 and 0x03 give true, while 0x02 gives false
                // because the higher bits are masked off.
                final boolean mute = (globalMuteSetting[0] & 0b01) != 0;
                postEvent(new BooleanSettingEvent(mute));
            }
        } else {
            logInvalidOperation(receivedPacket.getFunction(), receivedPacket.getOperator());
        }
    }

    private void handleBoostEq(BmapPacket receivedPacket, OPERATOR operator) {
        if (operator == STATUS) {
            // Only byte 0 is decoded, through BoostEqSetting.of, and posted as a
            // HearingAssistanceByteEvent.
            BoostEqSetting boostEqSetting = BoostEqSetting.of(receivedPacket.getDataPayload()[0]);
            postEvent(new HearingAssistanceByteEvent(boostEqSetting));
        } else {
            logInvalidOperation(receivedPacket.getFunction(), receivedPacket.getOperator());
        }
    }

    private void handleAlgorithmControl(BmapPacket receivedPacket, OPERATOR operator) {
        if (operator == STATUS) {
            final byte[] data = receivedPacket.getDataPayload();
            // The raw payload goes to AlgorithmControlPayload as it arrived; this method reads no
            // bytes itself.
            AlgorithmControlPayload algorithmControlPayload = new AlgorithmControlPayload(data);
            postEvent(new HearingAssistancePayloadEvent(algorithmControlPayload));
        } else {
            logInvalidOperation(receivedPacket.getFunction(), receivedPacket.getOperator());
        }
    }

    private void handleLiveMetrics(BmapPacket receivedPacket, OPERATOR operator) {
        if (operator == STATUS) {
            final byte[] data = receivedPacket.getDataPayload();
            // As with algorithm control, the whole payload goes to LiveMetricsData without being
            // read here.
            LiveMetricsData liveMetricsData = new LiveMetricsData(data);
            postEvent(new HearingAssistanceDataEvent(liveMetricsData));
        } else {
            logInvalidOperation(receivedPacket.getFunction(), receivedPacket.getOperator());
        }
    }

    private void handleDoffAutoOffTime(BmapPacket receivedPacket, OPERATOR operator) {
        if (operator == STATUS) {
            final byte[] loudnessSetting = receivedPacket.getDataPayload();
            // Masking with 0xff reads the byte as unsigned, so 0xFF gives 255 minutes rather than
            // -1; the range is 0 to 255.
            int minutes = loudnessSetting[0] & 0xff;
            postEvent(new HearingAssistanceMinutesEvent(minutes));
        } else {
            logInvalidOperation(receivedPacket.getFunction(), receivedPacket.getOperator());
        }
    }

    /**
     * Chooses how caption bytes are decoded and the width of one character in that encoding. The
     * same width is used to step through text and to recognize the all-zero terminator.
     */
    private enum TextEncoding {
        ISO_8859_1((byte) 0x00, "ISO-8859-1", 1),
        UTF8((byte) 0x04, "UTF-8", 1),
        UTF16((byte) 0x08, "UTF-16", 2),
        ;

        static TextEncoding getByValue(int value) {
            // Only bits 2 and 3 count. For example 0x05 masks to 0x04 (UTF8) and 0x0B masks to
            // 0x08 (UTF16).
            value &= 0xc; // 1100

            for (TextEncoding encoding : TextEncoding.values()) {
                if (value == encoding.value) {
                    return encoding;
                }
            }
            // Reached only when the masked value is 0x0C, the one masked value with no constant;
            // that falls back to ISO_8859_1, the same as 0x00.
            return ISO_8859_1;
        }

        final private byte value;
        final private Charset charset;
        /**
         * Bytes per character: 1 for ISO-8859-1 and UTF-8, 2 for UTF-16. The terminator is this
         * many zero bytes.
         */
        final private int charSize;

        TextEncoding(byte value, String charsetStr, int charSize) {
            this.value = value;
            this.charset = Charset.forName(charsetStr);
            this.charSize = charSize;
        }

        /**
         * For UTF-16, Java's decoder honors a byte-order mark when one is present and otherwise
         * reads big-endian.
         */
        String getString(byte[] bytes, int offset, int size) {
            return new String(bytes, offset, size, charset);
        }

        /**
         * Steps forward one character width at a time from offset. It returns the index where a
         * terminator starts, or the first stepped position at or past the array end when no
         * terminator is found.
         */
        int endOfString(byte[] bytes, int offset) {
            while (offset < bytes.length) {
                if (isEndOfString(bytes, offset, charSize)) {
                    return offset;
                }
                offset += charSize;
            }
            return offset;
        }

        /**
         * Moves past the terminator that endOfString found, giving the start index of the next
         * caption.
         */
        int next(int index) {
            return index + charSize;
        }

        /**
         * True only when all charSize bytes from offset are zero. In UTF-16, a character such as
         * 0x00 0x41 has a zero byte but does not end the string.
         */
        private static boolean isEndOfString(byte[] bytes, int offset, int charSize) {
            for (int i = 0; i < charSize; i++) {
                if (bytes[offset + i] != 0) {
                    return false;
                }
            }
            return true;
        }
    }

}
