/*
 * Models one protocol message as a 4-byte header plus a variable payload. The header holds a
 * function block byte, a function byte, one byte packing device id, port and operator, and one
 * payload-length byte. The Builder assembles a packet from fields and serializes it to bytes; the
 * raw-bytes path runs parseHeader to recover the fields. Nested enums map the numeric block,
 * operator and error codes to names, and PacketConfig hands out builders preset with one function
 * block. Setters change only the parsed fields or the stored bytes, so the two views can drift
 * apart if only one side is updated.
 */
package io.intrepid.bose_bmap.model;

import android.support.annotation.Keep;

import io.intrepid.bose_bmap.c.parsers.ValueHolder;
import io.intrepid.bose_bmap.errors.Logger;
import io.intrepid.bose_bmap.model.factories.AudioManagementPackets;
import io.intrepid.bose_bmap.model.factories.ControlPackets;
import io.intrepid.bose_bmap.model.factories.DataCollectionPackets;
import io.intrepid.bose_bmap.model.factories.DeviceManagementPackets;
import io.intrepid.bose_bmap.model.factories.FirmwareUpdatePackets;
import io.intrepid.bose_bmap.model.factories.HearingAssistancePackets;
import io.intrepid.bose_bmap.model.factories.HeartRatePackets;
import io.intrepid.bose_bmap.model.factories.NotificationPackets;
import io.intrepid.bose_bmap.model.factories.ProductInfoPackets;
import io.intrepid.bose_bmap.model.factories.SettingsPackets;
import io.intrepid.bose_bmap.model.factories.StatusPackets;
import io.intrepid.bose_bmap.model.factories.VoicePersonalAssistantPackets;
import io.intrepid.bose_bmap.utils.EnumLookup;

import java.util.Arrays;

public class BmapPacket {
    /**
     * Header length in bytes; the payload starts at this offset in the serialized array.
     */
    @Keep
    public static final int PACKET_HEADER_SIZE = 4;

    /**
     * These five fields mirror the header: bytes 0 and 1 hold the block and function, and byte 2
     * packs deviceId in bits 7-6, port in bits 5-4 and operator in bits 3-0.
     */
    int functionBlock;              // 1 byte
    int function;                   // 1 byte
    int deviceId;                   // 2 bits
    int port;                       // 2 bits
    int operator;                   // 4 bits

    byte[] dataPayload;             // var length

    /**
     * Full wire bytes, header included. Neither setPacket nor the field setters reparse or
     * reserialize, so after either call this array and the fields may disagree.
     */
    protected byte[] packet;

    /**
     * Index of the header byte that holds the payload length; parseHeader reads it to size
     * dataPayload.
     */
    @Keep
    public static final int PACKET_DATA_LENGTH_POSITION = 3;

    /**
     * Private so that packets come from the Builder, which always leaves both the fields and the
     * bytes filled in.
     */
    private BmapPacket() {
    }

    /**
     * Keeps the given array by reference and parses it at once. The array needs at least 4 bytes,
     * or parseHeader throws ArrayIndexOutOfBoundsException.
     */
    @Deprecated
    public BmapPacket(byte[] packet) {
        this.packet = packet;
        parseHeader();
    }

    /**
     * Rebuilds the wire array from the fields. dataPayload must be non-null, which build
     * guarantees by replacing null with an empty array.
     */
    private byte[] serialize() {

        packet = new byte[PACKET_HEADER_SIZE + dataPayload.length];
        packet[0] = (byte) functionBlock;
        packet[1] = (byte) function;
        // Packs three small fields into one byte. Example: deviceId 1, port 2 and operator GET (1)
        // give (1<<6)|(2<<4)|1 = 97 = 0x61. Values wider than their 2- or 4-bit slots would spill
        // into the neighbouring bits.
        packet[2] = (byte) ((deviceId << 6) | (port << 4) | operator);
        // Only the low 8 bits of the length survive, so a payload of 256 bytes is recorded as
        // length 0. Lengths 0-255 round-trip through parseHeader.
        packet[3] = (byte) dataPayload.length;

        // An empty payload skips the copy, leaving a header-only 4-byte packet.
        if(dataPayload.length > 0) {
            System.arraycopy(dataPayload, 0, packet, PACKET_HEADER_SIZE, dataPayload.length);
        }

        return packet;
    }

    /**
     * Bytes are sign-extended when shifted, but each result is masked, so header bytes of 0x80 and
     * above still decode correctly. For 0x61 this gives deviceId 1, port 2 and operator 1.
     */
    private void parseHeader() {
        functionBlock = (packet[0] & 0xFF);
        function = (packet[1] & 0xFF);
        deviceId = (packet[2] >> 6) & 0x3;
        port = (packet[2] >> 4) & 0x3;
        operator = packet[2] & 0xF;

        // The length byte is read unsigned (0-255). copyOfRange pads with zeros if the declared
        // length runs past the end of the array, and throws if the array is shorter than the
        // 4-byte header.
        int length = packet[PACKET_DATA_LENGTH_POSITION] & 0xFF;
        dataPayload = Arrays.copyOfRange(packet, PACKET_HEADER_SIZE, length+PACKET_HEADER_SIZE);
    }

    public void logOutgoing(PacketLog.Transport t) {
        Logger.get().print(Logger.LogLevel.DEBUG, new PacketLog(t, PacketLog.PacketDirection.OUTGOING, this).toString());
    }

    public void logIncoming(PacketLog.Transport t) {
        Logger.get().print(Logger.LogLevel.DEBUG, new PacketLog(t, PacketLog.PacketDirection.INCOMING, this).toString());
    }

    public byte[] getPacket() {
        return packet;
    }

    public void setPacket(byte[] packet) {
        this.packet = packet;
    }

    public int getFunctionBlock() {
        return functionBlock;
    }

    public void setFunctionBlock(int functionBlock) {
        this.functionBlock = functionBlock;
    }

    public int getFunction() {
        return function;
    }

    public void setFunction(int function) {
        this.function = function;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getOperator() {
        return operator;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public byte[] getDataPayload() {
        return dataPayload;
    }

    public void setDataPayload(byte[] dataPayload) {
        this.dataPayload = dataPayload;
    }

    /**
     * Returns null for any packet whose operator is not ERROR (value 4). An ERROR packet with no
     * payload yields ERROR.UNKNOWN. Otherwise the first payload byte is mapped to an ERROR
     * constant, with UNKNOWN as the lookup's fallback.
     */
    public ERROR getErrorCode() {
        if (operator == OPERATOR.ERROR.getValue()) {
            if (dataPayload == null || dataPayload.length < 1) {
                return ERROR.UNKNOWN;
            }

            return ERROR.getByValue(getDataPayload()[0]);
        }

        return null;
    }

    @Override
    public String toString() {
        return "BmapPacket{" +
                "functionBlock=" + functionBlock +
                ", function=" + function +
                ", deviceId=" + deviceId +
                ", port=" + port +
                ", operator=" + operator +
                ", dataPayload=" + Arrays.toString(dataPayload) +
                ", packet=" + Arrays.toString(packet) +
                '}';
    }

    /**
     * Fields left unset default to 0, and the payload defaults to empty. Every setter returns the
     * builder so calls can be chained.
     */
    public static final class Builder {
        private int functionBlock;
        private int function;
        private int deviceId;
        private int port;
        private int operator;
        private byte[] dataPayload;
        private byte[] packet;

        private Builder() {
        }

        public Builder functionBlock(int functionBlock) {
            this.functionBlock = functionBlock;
            return this;
        }

        /**
         * A null holder or null value gives function 0. An Integer is used as is, while a Byte is
         * sign-extended, so byte 0xF0 becomes -16 here and is cast back to 0xF0 when serialized.
         * Any other value type throws IllegalArgumentException.
         */
        public Builder function(ValueHolder<?> functionHolder) {
            if(functionHolder == null) {
                this.function = 0;
                return this;
            }

            Object functionValue = functionHolder.getValue();
            if(functionValue == null) {
                this.function = 0;
                return this;
            }

            Class c = functionValue.getClass();
            if(c.equals(int.class) || c.equals(Integer.class)) {
                this.function = (Integer)functionValue;
            } else if(c.equals(byte.class) || c.equals(Byte.class)) {
                this.function = (Byte) functionValue;
            } else {
                throw new IllegalArgumentException("The value for the parameter function is not of a supported type.");
            }
            return this;
        }

        public Builder port(int port) {
            this.port = port;
            return this;
        }

        /**
         * Stores the enum's numeric value, so a null operator throws NullPointerException.
         */
        public Builder operator(BmapPacket.OPERATOR operator) {
            this.operator = operator.getValue();
            return this;
        }

        /**
         * The array is kept by reference and becomes the packet's dataPayload without copying.
         */
        public Builder dataPayload(byte... dataPayload) {
            this.dataPayload = dataPayload;
            return this;
        }

        /**
         * Forwards to dataPayload, so these bytes become the payload, not the raw packet field.
         */
        public Builder packet(byte... dataPayload) {
            return dataPayload(dataPayload);
        }

        public Builder deviceId(int deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        /**
         * With raw bytes present, the fields are parsed from those bytes. Otherwise the fields are
         * copied over, a null payload becomes empty, and the wire bytes are produced by serialize.
         * Either way the result has both views filled in.
         */
        public BmapPacket build() {
            BmapPacket bmapPacket = new BmapPacket();

            if(packet != null) {
                bmapPacket.packet = this.packet;
                bmapPacket.parseHeader();
            } else {
                if(dataPayload == null) {
                    dataPayload = new byte[0];
                }

                bmapPacket.functionBlock = this.functionBlock;
                bmapPacket.function = this.function;
                bmapPacket.deviceId = this.deviceId;
                bmapPacket.port = this.port;
                bmapPacket.operator = this.operator;
                bmapPacket.dataPayload = this.dataPayload;
                bmapPacket.packet = bmapPacket.serialize();
            }

            return bmapPacket;
        }

        @Override
        public String toString() {
            return "BmapPacketBuilder{" +
                    "functionBlock=" + functionBlock +
                    ", function=" + function +
                    ", deviceId=" + deviceId +
                    ", port=" + port +
                    ", operator=" + operator +
                    ", dataPayload=" + Arrays.toString(dataPayload) +
                    ", packet=" + Arrays.toString(packet) +
                    '}';
        }
    }

    /**
     * Maps each wire block number to its name and, for most blocks, to the class that builds its
     * packets. Blocks with no packet class (call management, debug, reserved) return null from
     * getPacketClass.
     */
    public enum FUNCTION_BLOCK implements ValueHolder<Integer> {
        /**
         * Shares value 0 with PRODUCT_INFO and is told apart by special -1. Because -1 is an int,
         * this call uses the (value, special) constructor.
         */
        UNKNOWN(0, -1),
        PRODUCT_INFO(0, ProductInfoPackets.class),
        SETTINGS(1, SettingsPackets.class),
        STATUS(2, StatusPackets.class),
        FIRMWARE_UPDATE(3, FirmwareUpdatePackets.class),
        DEVICE_MANAGEMENT(4, DeviceManagementPackets.class),
        AUDIO_MANAGEMENT(5, AudioManagementPackets.class),
        CALL_MANAGEMENT(6),
        CONTROL(7, ControlPackets.class),
        DEBUG(8),
        NOTIFICATION(9, NotificationPackets.class),
        RESERVED_BOSEBUILD_1(10),
        RESERVED_BOSEBUILD_2(11),
        HEARING_ASSISTANCE(12, HearingAssistancePackets.class),
        DATA_COLLECTION(13, DataCollectionPackets.class),
        HEART_RATE(14, HeartRatePackets.class),
        /**
         * Value 16 skips 15, so this constant's wire value differs from its adjusted ordinal.
         */
        VPA(16, VoicePersonalAssistantPackets.class);

        /**
         * Equals 1, the ordinal of PRODUCT_INFO, and drives the zero-based adjustedOrdinal.
         */
        private static final int ORDINAL_ADJUSTMENT = PRODUCT_INFO.ordinal();

        private final int value;
        private final int special;
        private final Class klass;

        FUNCTION_BLOCK(int value) {
            this(value, 0, null);
        }

        FUNCTION_BLOCK(int value, Class klass) {
            this(value, 0, klass);
        }

        FUNCTION_BLOCK(int value, int special) {
            this(value, special, null);
        }

        FUNCTION_BLOCK(int value, int special, Class klass) {
            this.value = value;
            this.special = special;
            this.klass = klass;
        }

        /**
         * Delegates to getByValue, which returns null when no constant matches.
         */
        public static FUNCTION_BLOCK getFunctionBlockByValue(int value) {
            return getByValue(value);
        }

        @Keep
        public static FUNCTION_BLOCK getByValue(int value) {
            return EnumLookup.getEnumByValue(FUNCTION_BLOCK.class, value, null);
        }

        @Override
        @Keep
        public Integer getValue() {
            return value;
        }

        @Keep
        public int getSpecialCaseType() {
            return special;
        }

        /**
         * Counts position from PRODUCT_INFO, so UNKNOWN throws. Example: VPA has ordinal 16,
         * giving adjusted 15 while its value is 16. Reordering the constants changes every
         * adjusted result.
         */
        @Keep
        public int adjustedOrdinal() {
            if(ordinal() < ORDINAL_ADJUSTMENT) {
                throw new RuntimeException("Adjusted ordinal can only be used for specification values.");
            }
            return ordinal() - ORDINAL_ADJUSTMENT;
        }

        public Class getPacketClass() {
            return klass;
        }
    }

    /**
     * Maps the 4-bit operator field to names and records each one's direction: requests sent out
     * (SET, GET, SET_GET) or replies coming in (STATUS through PROCESSING).
     */
    public enum OPERATOR implements ValueHolder<Integer> {
        /**
         * Shares value 0 with SET, is marked by special -1, and is the only BIDIRECTIONAL
         * constant.
         */
        UNKNOWN          (0, OperatorDirection.BIDIRECTIONAL, -1),
        SET              (0),
        GET              (1),
        SET_GET          (2),
        STATUS           (3,  OperatorDirection.IN),
        ERROR            (4,  OperatorDirection.IN),
        START            (5,  OperatorDirection.IN),
        RESULT           (6,  OperatorDirection.IN),
        PROCESSING       (7,  OperatorDirection.IN);

        private final int value;
        private final OperatorDirection direction;
        private final int special;

        OPERATOR(int value, OperatorDirection direction, int special) {
            this.value = value;
            this.direction = direction;
            this.special = special;
        }

        OPERATOR(int value, OperatorDirection direction) {
            this(value, direction, 0);
        }

        /**
         * A value-only constant defaults to OUT with special 0.
         */
        OPERATOR(int value) {
            this(value, OperatorDirection.OUT, 0);
        }

        public static OPERATOR getOperatorByValue(int value) {
            return getByValue(value);
        }

        @Keep
        public static OPERATOR getByValue(int value) {
            return EnumLookup.getEnumByValue(OPERATOR.class, value, null);
        }

        @Override
        @Keep
        public Integer getValue() {
            return value;
        }

        @Keep
        public int getSpecialCaseType() {
            return special;
        }

        public OperatorDirection getDirection() {
            return direction;
        }
    }

    public enum OperatorDirection {
        IN,
        OUT,
        BIDIRECTIONAL
    }

    /**
     * Maps the first payload byte of an ERROR-operator packet to a code and a readable message.
     */
    public enum ERROR implements ValueHolder<Byte> {
        /**
         * Also the fallback that getByValue returns when no constant matches.
         */
        UNKNOWN((byte)0, -1, "Unknown Error."),
        LENGTH((byte)1, "Invalid length"),
        CHKSUM((byte)2, "Invalid Checksum"),
        FBLOCK_NOT_SUPP((byte)3, "FBlock not supported"),
        FUNC_NOT_SUPP((byte)4, "Function not supported"),
        OP_NOT_SUPP((byte)5, "Operator is not supported for that function."),
        INVALID_DATA((byte)6, "Data values sent to headset are incorrect."),
        DATA_UNAVAILABLE((byte)7, "Requested data is not available"),
        RUNTIME((byte)8, "Failure to read/write the information requested that is temporary."),
        TIMEOUT((byte)9, "Timeout related errors."),
        INVALID_STATE((byte)10, "Action requested is not applicable to the current state."),
        DEVICE_NOT_FOUND((byte)11, "Device not found in Paired Device List"),
        BUSY((byte)12, "Device is busy to service the BMAP message"),
        NOCONN_TIMEOUT((byte)13, "Soundlink device fails to connect to a device in the Paired Device List"),
        NOCONN_KEY((byte)14, "Soundlink device fails to connect to a device because the pairing information has been deleted from the source device."),
        OTA_UPDATE((byte)15, "OTA firmware update cannot be initialized because an update is already in progress"),
        OTA_LOW_BATT((byte)16, "OTA firmware update cannot be initialized because product battery voltage is too low"),
        OTA_NO_CHARGER((byte)17, "OTA firmware update cannot be applied because charger is not connected"),
        /**
         * Value -1 corresponds to payload byte 0xFF.
         */
        FBLOCK_SPECIFIC((byte)-1, "Error code is Function Block specific and an extra byte will be included in the payload to differentiate between different FBlock specific error codes. Refer to the respective FBlock section for a list of error codes for that particular FBlock.");

        private final byte value;
        private final int special;
        private final String message;

        ERROR(byte value, int special, String message) {
            this.value = value;
            this.special = special;
            this.message = message;
        }

        ERROR(byte value, String message) {
            this(value, 0, message);
        }

        /**
         * Unlike the other enums' lookups, this one never returns null, because unmatched values
         * yield UNKNOWN.
         */
        @Keep
        public static ERROR getByValue(int value) {
            return EnumLookup.getEnumByValue(ERROR.class, value, UNKNOWN);
        }

        @Keep
        @Override
        public Byte getValue() {
            return this.value;
        }

        @Keep
        public int getSpecialCaseType() {
            return special;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * Remembers one function block's numeric value so that every builder it creates starts with
     * that block.
     */
    public static final class PacketConfig {
        private final Integer functionBlockValue;

        public PacketConfig(BmapPacket.FUNCTION_BLOCK functionBlock) {
            functionBlockValue = functionBlock.getValue();
        }

        /**
         * Each call returns a new Builder, so builders from the same config share no state.
         */
        public BmapPacket.Builder newBuilder() {
            return (new BmapPacket.Builder()).functionBlock(this.functionBlockValue);
        }

        /**
         * Converts the stored number back to the enum, which can be null if no constant matches.
         */
        public BmapPacket.FUNCTION_BLOCK getFunctionBlock() {
            return BmapPacket.FUNCTION_BLOCK.getFunctionBlockByValue(this.functionBlockValue);
        }

        @Override
        public String toString() {
            return "BmapPacketBuilderFactory{" +
                    "functionBlockValue=" + functionBlockValue +
                    '}';
        }
    }
}
