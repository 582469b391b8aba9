package com.tellalin.bmap.model;

import androidx.annotation.Keep;

import com.tellalin.bmap.log.AppLogger;

import com.tellalin.bmap.model.factories.AudioManagementPackets$FUNCTIONS;
import com.tellalin.bmap.model.factories.AugmentedRealityPackets$FUNCTIONS;
import com.tellalin.bmap.model.factories.AuthenticationPackets$FUNCTIONS;
import com.tellalin.bmap.model.factories.CloudPackets$FUNCTIONS;
import com.tellalin.bmap.model.factories.ControlPackets$FUNCTIONS;
import com.tellalin.bmap.model.factories.DataCollectionPackets$FUNCTIONS;
import com.tellalin.bmap.model.factories.DeviceManagementPackets$FUNCTIONS;
import com.tellalin.bmap.model.factories.FirmwareUpdatePackets;
import com.tellalin.bmap.model.factories.HearingAssistancePackets$FUNCTIONS;
import com.tellalin.bmap.model.factories.HeartRatePackets$FUNCTIONS;
import com.tellalin.bmap.model.factories.NotificationPackets$FUNCTIONS;
import com.tellalin.bmap.model.factories.ProductInfoPackets;
import com.tellalin.bmap.model.factories.SettingsPackets$FUNCTIONS;
import com.tellalin.bmap.model.factories.StatusPackets$FUNCTIONS;
import com.tellalin.bmap.model.factories.VpaPackets$FUNCTIONS;
import com.tellalin.bmap.model.factories.WifiPackets;

import com.tellalin.bmap.utils.EnumLookup;

import spec.FunctionBlockMarker;
import spec.FunctionMethod;
import spec.ValueHolder;

import java.util.Arrays;
import java.util.HashMap;

/**
 * BMAP Packet. Wraps source packet in instance of {@linkplain byte}[] in the packet parameter.
 */
public class BmapPacket {

    /**
     * Size of the packet header in bytes.
     */
    @Keep
    public static final int PACKET_HEADER_SIZE = 4;

    /**
     * Index of the payload length byte in the header.
     */
    @Keep
    public static final int PACKET_DATA_LENGTH_POSITION = 3;

    int port;
    private HashMap<String, Object> data = new HashMap<>();
    String timestamp;
    int functionBlock;
    int function;
    int deviceId;
    int operator;
    byte[] dataPayload;
    protected byte[] packet;

    /**
     * Decodes at once, so the array needs at least the 4 header bytes, or indexing throws.
     */
    @Deprecated
    public BmapPacket(byte[] packet) {
        this.packet = packet;
        decode();
    }

    private BmapPacket() {
    }

    public BmapPacket putAllData(HashMap<String, Object> data) {
        this.data.putAll(data);
        return this;
    }

    /**
     * Requires dataPayload to be non-null. Packets from build() or decode() always have at least
     * an empty array.
     */
    public boolean isFirmwareUpdateData() {
        return (functionBlock == FUNCTION_BLOCK.FIRMWARE_UPDATE.getValue()) &&
                (dataPayload.length != 0) &&
                ((function == FirmwareUpdatePackets.FUNCTIONS.DATA_TRANSFER_WITH_SEQUENCE_NUMBER.getValue().byteValue()) ||
                        function == FirmwareUpdatePackets.FUNCTIONS.DATA_TRANSFER.getValue().byteValue());
    }

    public boolean isSequenceNumberData() {
        return isFirmwareUpdateData() && (
                function == FirmwareUpdatePackets.FUNCTIONS.DATA_TRANSFER_WITH_SEQUENCE_NUMBER.getValue().byteValue()
        );
    }

    public HashMap<String, Object> getData() {
        return data;
    }

    public byte[] getDataPayload() {
        return dataPayload;
    }

    public int getDeviceId() {
        return deviceId;
    }

    /**
     * Returns null for any non-ERROR operator, and UNKNOWN for an ERROR packet with an empty or
     * null payload. Otherwise the first payload byte is mapped, and codes that are not listed also
     * fall back to UNKNOWN.
     */
    public ERROR getErrorCode() {
        if ((operator == OPERATOR.ERROR.getValue())
                && getDataPayload() != null
                && getDataPayload().length >= 1) {
            return ERROR.getByValue(getDataPayload()[0]);
        } else if (operator == OPERATOR.ERROR.getValue()) {
            return ERROR.UNKNOWN;
        }
        return null;
    }

    public int getFunction() {
        return function;
    }

    public int getFunctionBlock() {
        return functionBlock;
    }

    public int getOperator() {
        return operator;
    }

    public byte[] getPacket() {
        return packet;
    }

    public int getPort() {
        return port;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void logIncoming(String deviceId, PacketLogMessage.Source source) {
        AppLogger logger = AppLogger.get();
        logger.log(AppLogger.Level.DEBUG, new PacketLogMessage(source, deviceId, PacketLogMessage.Flow.INCOMING, this).toString());

    }

    public void logOutgoing(String deviceId, PacketLogMessage.Source source) {
        // Outgoing firmware data transfer packets are never logged, while incoming ones still go
        // through logIncoming.
        if (isFirmwareUpdateData()) {
            return;
        }

        AppLogger logger = AppLogger.get();
        logger.log(AppLogger.Level.DEBUG, new PacketLogMessage(source, deviceId, PacketLogMessage.Flow.OUTGOING, this).toString());
    }

    public void logPayload(String deviceId, byte[] currentBuffer) {
        AppLogger logger = AppLogger.get();
        logger.log(AppLogger.Level.DEBUG, new PacketDataLogMessage(deviceId, this, currentBuffer).toString());
    }

    public BmapPacket putData(String key, Object value) {
        data.put(key, value);
        return this;
    }

    public void setDataPayload(byte[] dataPayload) {
        this.dataPayload = dataPayload;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setFunction(int function) {
        this.function = function;
    }

    public void setFunctionBlock(int functionBlock) {
        this.functionBlock = functionBlock;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public void setPacket(byte[] packet) {
        this.packet = packet;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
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

    private byte[] encode() {
        int dataLen = dataPayload.length;
        // The packet length always equals the header size plus the payload length. For example, a
        // 2-byte payload gives 6 bytes.
        packet = new byte[PACKET_HEADER_SIZE + dataLen];
        packet[0] = (byte) functionBlock;
        packet[1] = (byte) function;
        // Byte 2 packs device ID into bits 7-6, port into bits 5-4 and operator into bits 3-0.
        // Device ID 1, port 2 and operator 3 give 0x40 | 0x20 | 0x03 = 0x63. The fields are not
        // masked, so port must stay within 0-3 and operator within 0-15.
        packet[2] = (byte) (deviceId << 6 | port << 4 | operator);
        // The length field is a single byte, so only payloads of at most 255 bytes survive a round
        // trip through decode().
        packet[3] = (byte) dataLen;
        if (dataLen > 0) {
            // The copy length is packet.length - PACKET_HEADER_SIZE, which equals dataLen, so the
            // whole payload is copied.
            System.arraycopy(dataPayload, 0, packet, PACKET_HEADER_SIZE, packet.length - PACKET_HEADER_SIZE);
        }
        return packet;
    }

    private void decode() {
        functionBlock = packet[0] & 0xFF;
        function = packet[1] & 0xFF;
        // Masking before the shift keeps the sign from spreading. 0xC3 gives device ID 3 rather
        // than -1.
        deviceId = ((packet[2] & 0xFF) >> 6);
        // No 0xFF mask is needed here because & 0x03 drops any sign-extended bits.
        port = ((packet[2] >> 4) & 0x03);
        operator = (packet[2] & 0x0F);
        // The declared length in byte 3 is read unsigned (0-255). Bytes past it are ignored. If
        // the array is shorter than declared, Arrays.copyOfRange pads the payload with zeros.
        dataPayload = Arrays.copyOfRange(packet, PACKET_HEADER_SIZE, PACKET_HEADER_SIZE + (int) (packet[PACKET_DATA_LENGTH_POSITION] & 0x0FF));
    }

    public static final class BmapPacketBuilder {
        private int functionBlock;
        private int function;
        /**
         * There is no setter for this field, so built packets always carry device ID 0.
         */
        private int deviceId;
        private int port;
        private int operator;
        private byte[] dataPayload;
        private byte[] packet;

        /**
         * Build the instance of {@link BmapPacket}.
         *
         * @return instance of {@link BmapPacket}
         */
        public BmapPacket build() {
            BmapPacket bmapPacket = new BmapPacket();
            // A raw packet, when present, takes precedence, and the header fields set on the
            // builder are ignored.
            if (packet == null) {
                // A null payload becomes an empty array, so encode() and isFirmwareUpdateData()
                // can read its length.
                if (dataPayload == null) {
                    dataPayload = new byte[0];
                }

                bmapPacket.functionBlock = functionBlock;
                bmapPacket.function = function;
                bmapPacket.deviceId = deviceId;
                bmapPacket.port = port;
                bmapPacket.operator = operator;
                bmapPacket.dataPayload = dataPayload;

                bmapPacket.packet = bmapPacket.encode();
            } else {
                bmapPacket.packet = packet;
                bmapPacket.decode();
            }

            return bmapPacket;
        }

        /**
         * Set the data payload.
         *
         * @param dataPayload Variable byte array.
         * @return this {@link BmapPacketBuilder} instance.
         */
        public BmapPacketBuilder withDataPayload(byte... dataPayload) {
            this.dataPayload = dataPayload;
            return this;
        }

        /**
         * Set the function.
         *
         * @param function Can be of a type that implements {@link ValueHolder<Byte>} or {@link ValueHolder<Integer>}
         * @return this {@link BmapPacketBuilder} instance.
         */
        public BmapPacketBuilder withFunction(ValueHolder<?> function) {
            // A null holder or a null value both encode as function 0.
            if (function == null) {
                this.function = 0;
                return this;
            }

            final Object value = function.getValue();

            if (value == null){
                this.function = 0;
                return this;
            }

            final Class<?> parameterizedClass = value.getClass();

            if ((parameterizedClass.equals(Integer.TYPE)) || (parameterizedClass.equals(Integer.class))) {
                this.function = (int) value;
            } else if ((parameterizedClass.equals(Byte.TYPE)) || (parameterizedClass.equals(Byte.class))) {
                // Byte values are sign-extended. 0x80 is stored as -128, and encode() truncates it
                // back to the same byte.
                this.function = (byte) value;
            } else {
                // Any other value type is rejected here rather than encoded.
                throw new IllegalArgumentException("The value for the parameter function is not of a supported type.");
            }

            return this;
        }

        /**
         * Set the function block.
         *
         * @param functionBlock The function block value.
         * @return this {@link BmapPacketBuilder} instance.
         */
        public BmapPacketBuilder withFunctionBlock(int functionBlock) {
            this.functionBlock = functionBlock;
            return this;
        }

        /**
         * Set the operator.
         *
         * @param operator The {@link OPERATOR}.
         * @return this {@link BmapPacketBuilder} instance.
         */
        public BmapPacketBuilder withOperator(OPERATOR operator) {
            // A null operator throws NullPointerException. UNKNOWN and SET both hold 0, so they
            // encode identically.
            this.operator = operator.getValue();
            return this;
        }

        /**
         * Set the port.
         *
         * @param port Integer representing the port number.
         * @return this {@link BmapPacketBuilder} instance.
         */
        public BmapPacketBuilder withPort(int port) {
            this.port = port;
            return this;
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

        private BmapPacketBuilder() {
        }
    }

    /**
     * Fixes the function block once, so every builder it hands out starts with that block.
     */
    public static final class BmapPacketBuilderFactory {
        private final Integer functionBlockValue;

        public BmapPacketBuilderFactory(FUNCTION_BLOCK functionBlock) {
            functionBlockValue = functionBlock.getValue();
        }

        public BmapPacketBuilder newBuilder() {
            return new BmapPacketBuilder()
                    .withFunctionBlock(functionBlockValue);
        }

        public FUNCTION_BLOCK getFunctionBlock() {
            return FUNCTION_BLOCK.fromValue(functionBlockValue);
        }

        @Override
        public String toString() {
            return "BmapPacketBuilderFactory{" +
                    "functionBlockValue=" + functionBlockValue +
                    '}';
        }

        public BmapPacketBuilderFactory(int functionBlockValue) {
            this.functionBlockValue = functionBlockValue;
        }
    }

    /**
     * Error codes carried in the first payload byte of an ERROR packet.
     */
    public enum ERROR implements ValueHolder<Byte> {
        /**
         * Unknown
         */
        UNKNOWN((byte) 0, 0xFFFFFFFF, "Unknown Error."),
        /**
         * Invalid length.
         */
        LENGTH((byte) 1, "Invalid length"),
        /**
         * Invalid checksum.
         */
        CHKSUM((byte) 2, "Invalid Checksum"),
        /**
         * FBlockID is unsupported.
         */
        FBLOCK_NOT_SUPP((byte) 3, "FBlock not supported"),
        /**
         * FunctionID is unsupported.
         */
        FUNC_NOT_SUPP((byte) 4, "Function not supported"),
        /**
         * Operator is unsupported for the function.
         */
        OP_NOT_SUPP((byte) 5, "Operator is not supported for that functionClass."),
        /**
         * Invalid data value is sent in the packet.
         */
        INVALID_DATA((byte) 6, "Data values sent to headset are incorrect."),
        /**
         * Requested data is not available.
         */
        DATA_UNAVAILABLE((byte) 7, "Requested data is not available"),
        /**
         * Runtime failure on executing a command. This is a temporary failure.
         */
        RUNTIME((byte) 8, "Failure to read/write the information requested that is temporary."),
        /**
         * Timeout related error.
         */
        TIMEOUT((byte) 9, "Timeout related errors."),
        /**
         * Invalid state
         */
        INVALID_STATE((byte) 10, "Action requested is not applicable to the current state."),
        /**
         * Device not found in Paired Device List
         */
        DEVICE_NOT_FOUND((byte) 11, "Device not found in Paired Device List"),
        /**
         * Device is busy to service the BMAP message
         */
        BUSY((byte) 12, "Device is busy to service the BMAP message"),
        /**
         * Soundlink device fails to connect to a device in the Paired Device List
         */
        NOCONN_TIMEOUT((byte) 13, "Soundlink device fails to connect to a device in the Paired Device List"),
        /**
         * Soundlink device fails to connect to a device because the pairing information has been deleted from the source device.
         */
        NOCONN_KEY((byte) 14, "Soundlink device fails to connect to a device because the pairing information has been deleted from the source device."),
        /**
         * OTA firmware update cannot be initialized because an update is already in progress.
         */
        OTA_UPDATE((byte) 15, "OTA firmware update cannot be initialized because an update is already in progress"),
        /**
         * OTA firmware update cannot be initialized because product battery voltage is too low.
         */
        OTA_LOW_BATT((byte) 16, "OTA firmware update cannot be initialized because product battery voltage is too low"),
        /**
         * OTA firmware update cannot be applied because charger is not connected.
         */
        OTA_NO_CHARGER((byte) 17, "OTA firmware update cannot be applied because charger is not connected"),
        /**
         * OTA update is not allowed.
         */
        OTA_UPDATE_NOT_ALLOWED((byte) 18, "OTA update is not allowed"),
        /**
         * A packet was sent using a nonzero port number that has yet to be set up for routing.
         */
        UNKNOWN_PORT_NUMBER((byte) 19, "A packet was sent using a nonzero port number that has yet to be set up with " +
                "the DeviceManagement.Routing.Start command"),
        /**
         * Packet transmission attempted on insecure transport.
         */
        INSECURE_TRANSPORT((byte) 20, "Packet transmission attempted on insecure transport"),
        /**
         * OTP key is invalid.
         */
        INVALID_OTP_KEY((byte) 21, "OTP key is invalid"),
        /**
         * The error is Function Block specific
         */
        FBLOCK_SPECIFIC((byte) 0xFF, "Error code is Function Block specific and an extra byte will be included in the payload to differentiate between different FBlock specific error codes. Refer to the respective FBlock section for a list of error codes for that particular FBlock.");

        private final byte value;
        private final int specialCaseType;
        private final String message;

        ERROR(byte value, String message) {
            this(value, 0, message);
        }

        ERROR(byte value, int specialCaseType, String message) {
            this.value = value;
            this.specialCaseType = specialCaseType;
            this.message = message;
        }

        /**
         * Associate the value with the {@link ERROR}.
         *
         * @param value The error code.
         * @return The instance of {@link ERROR} associated with the error code.
         */
        @Keep
        public static ERROR getByValue(int value) {
            // Unlisted codes map to UNKNOWN, unlike the OPERATOR and FUNCTION_BLOCK lookups, which
            // return null.
            return EnumLookup.find(ERROR.class, value, UNKNOWN);
        }

        public String getMessage() {
            return message;
        }

        /**
         * @return The type.
         */
        @Keep
        public int getSpecialCaseType() {
            return specialCaseType;
        }

        /**
         * Return error code.
         *
         * @return Error code
         */
        @Keep
        @Override
        public Byte getValue() {
            return value;
        }
    }

    /**
     * Operators of a BMAP packet.
     */
    public enum OPERATOR implements ValueHolder<Integer> {

        /**
         * Unknown (i.e. no corresponding operator)
         */
        UNKNOWN(0, BmapDirection.BIDIRECTIONAL, 0xFFFFFFFF),

        /**
         * Set operator, used to set data.
         * Phone device initiated
         */
        SET(0x00),

        /**
         * Get operator, used to retrieve data
         * Phone device initiated
         */
        GET(0x01),

        /**
         * Set/Get operator.
         * Phone device initiated
         */
        SET_GET(0x02),

        /**
         * Status
         * Product initiated
         */
        STATUS(0x03, BmapDirection.IN),

        /**
         * Error
         * Product initiated
         */
        ERROR(0x04, BmapDirection.IN),

        /**
         * Start
         * Product initiated
         */
        START(0x05, BmapDirection.IN),

        /**
         * Result
         * Product initiated
         */
        RESULT(0x06, BmapDirection.IN),

        /**
         * Processing
         * Product initiated
         */
        PROCESSING(0x07, BmapDirection.IN);

        private final int value;
        private final int specialCaseType;
        private final BmapDirection direction;

        /**
         * Constants given only a value are outgoing (phone initiated).
         */
        OPERATOR(int value) {
            this(value, BmapDirection.OUT, 0);
        }

        OPERATOR(int value, BmapDirection direction) {
            this(value, direction, 0);
        }

        OPERATOR(int value, BmapDirection direction, final int specialCaseType) {
            this.value = value;
            this.direction = direction;
            this.specialCaseType = specialCaseType;
        }

        public static OPERATOR fromValue(int value) {
            return getByValue(value);
        }

        /**
         * Associate the value with the {@link OPERATOR}.
         *
         * @param value The specificationValue
         * @return The instance of {@link OPERATOR} associated with the value.
         * @see OPERATOR#fromValue(int)
         */
        @Keep
        public static OPERATOR getByValue(int value) {
            // Returns null when no operator matches, so callers must handle null.
            return EnumLookup.find(OPERATOR.class, value, null);
        }

        public BmapDirection getDirection() {
            return direction;
        }

        @Keep
        public int getSpecialCaseType() {
            return specialCaseType;
        }

        /**
         * Specification value of the {@link OPERATOR}
         *
         * @return Specification value
         */
        @Keep
        @Override
        public Integer getValue() {
            return value;
        }
    }

    public enum BmapDirection {
        IN,
        OUT,
        BIDIRECTIONAL
    }

    /**
     * All valid Function Blocks that can be used for a {@link BmapPacket}
     */
    public enum FUNCTION_BLOCK implements ValueHolder<Integer>, FunctionBlockMarker {

        /**
         * Value representing unknown a function block
         */
        UNKNOWN(0, 0xFFFFFFFF),

        /**
         * Implemented in {@link ProductInfoPackets}
         */
        PRODUCT_INFO(0x0, ProductInfoPackets.class, ProductInfoPackets.FUNCTIONS.class),

        /**
         * Implemented in {@link SettingsPackets$FUNCTIONS}
         */
        SETTINGS(0x1, SettingsPackets$FUNCTIONS.class),

        STATUS(0x2, StatusPackets$FUNCTIONS.class),

        /**
         * Implemented in {@link FirmwareUpdatePackets}
         */
        FIRMWARE_UPDATE(0x3, FirmwareUpdatePackets.class, FirmwareUpdatePackets.FUNCTIONS.class),

        /**
         * Implemented in {@link DeviceManagementPackets$FUNCTIONS}
         */
        DEVICE_MANAGEMENT(0x4, DeviceManagementPackets$FUNCTIONS.class),

        /**
         * Implemented in {@link AudioManagementPackets$FUNCTIONS}
         */
        AUDIO_MANAGEMENT(0x5, AudioManagementPackets$FUNCTIONS.class),

        CALL_MANAGEMENT(0x6),

        CONTROL(0x7, ControlPackets$FUNCTIONS.class),

        DEBUG(0x8),

        /**
         * Implemented in {@link NotificationPackets$FUNCTIONS}
         */
        NOTIFICATION(0x9, NotificationPackets$FUNCTIONS.class),

        RESERVED_BOSEBUILD_1(0xA),

        RESERVED_BOSEBUILD_2(0xB),

        /**
         * Implemented in {@link HearingAssistancePackets$FUNCTIONS}
         */
        HEARING_ASSISTANCE(0xC, HearingAssistancePackets$FUNCTIONS.class),

        /**
         * Implemented in {@link DataCollectionPackets$FUNCTIONS}
         */
        DATA_COLLECTION(0xD, DataCollectionPackets$FUNCTIONS.class),

        /**
         * Implemented in {@link HeartRatePackets$FUNCTIONS}
         */
        HEART_RATE(0xE, HeartRatePackets$FUNCTIONS.class),

        PEER_BUD(0xF),

        /**
         * Implemented in {@link VpaPackets$FUNCTIONS}
         */
        VPA(0x10, VpaPackets$FUNCTIONS.class),

        /**
         * Implemented in {@link WifiPackets}
         */
        WIFI(0x11, WifiPackets.class, WifiPackets.FUNCTIONS.class),

        /**
         * Implemented in {@link AuthenticationPackets$FUNCTIONS}
         */
        AUTHENTICATION(0x12, AuthenticationPackets$FUNCTIONS.class),

        EXPERIMENTAL(0x13),

        CLOUD(0x14, CloudPackets$FUNCTIONS.class),

        AUGMENTED_REALITY(0x15, AugmentedRealityPackets$FUNCTIONS.class);

        /**
         * This is 1 because UNKNOWN is declared first. The static field is initialized after all
         * constants are built, so only instance methods may read it.
         */
        private static final int PRODUCT_INFO_ORDINAL = FUNCTION_BLOCK.PRODUCT_INFO.ordinal();

        private final int value;
        private final int specialCaseType;
        private final Class packetClass;

        FUNCTION_BLOCK(final int value) {
            this(value, 0, null, null);
        }

        FUNCTION_BLOCK(final int value, final Class functionsClass) {
            this(value, 0, null, functionsClass);
        }

        /**
         * The third argument is the functions class, handed on in the functionsClass position.
         */
        FUNCTION_BLOCK(final int value, final Class packetClass, final Class statesClass) {
            this(value, 0, packetClass, statesClass);
        }

        FUNCTION_BLOCK(final int value, final int specialCaseType) {
            this(value, specialCaseType, null, null);
        }

        FUNCTION_BLOCK(final int value, final int specialCaseType, final Class packetClass, final Class functionsClass) {
            this.value = value;
            this.specialCaseType = specialCaseType;
            this.packetClass = packetClass;
            if (functionsClass != null) {
                // The functions class must be an enum whose constants implement FunctionMethod, or
                // this cast fails while the enum is initializing. A non-enum class leaves the
                // array null.
                this.functionMethods = (FunctionMethod[]) functionsClass.getEnumConstants();
            }
        }

        private FunctionMethod[] functionMethods;

        /**
         * Ordinal relative to {@link #PRODUCT_INFO}, so that specification values are 0-based.
         */
        @Override
        @Keep
        public int adjustedOrdinal() {
            // Only UNKNOWN sits before PRODUCT_INFO, so only UNKNOWN throws here.
            if (ordinal() < PRODUCT_INFO_ORDINAL) {
                throw new RuntimeException("Adjusted ordinal can only be used for specification values.");
            }

            // This matches the specification value only while constants stay in value order.
            // AUGMENTED_REALITY has ordinal 22 and gives 21 = 0x15.
            return ordinal() - PRODUCT_INFO_ORDINAL;
        }

        @Keep
        public FunctionMethod getFunctionByName(String name) {
            // A linear scan by exact name. Returns null when the block has no functions class or
            // no name matches.
            if (null != functionMethods) {
                for (FunctionMethod function : functionMethods) {
                    if (function.name()
                            .equals(name)) {
                        return function;
                    }
                }
            }

            return null;
        }

        @Keep
        public FunctionMethod getFunctionByValue(int value) {
            if (null != functionMethods) {
                for (FunctionMethod function : functionMethods) {
                    // Constants named UNKNOWN are skipped. Function values must be Bytes, and they
                    // compare signed, so a function of 0x80 must be looked up as -128.
                    if (!function.name().equals(UNKNOWN.name()) && ((Byte) function.getValue()).byteValue() == value) {
                        return function;
                    }
                }
            }

            return null;
        }

        public FunctionMethod[] getFunctionMethodsArray() {
            return functionMethods;
        }

        public Class getPacketClass() {
            return packetClass;
        }

        /**
         * @return The specificationValue representing the {@link FUNCTION_BLOCK}.
         */
        @Keep
        @Override
        public Integer getValue() {
            return value;
        }

        /**
         * Associate the specificationValue with the {@link FUNCTION_BLOCK}.
         *
         * @param value The function block ID.
         * @return The instance of {@link FUNCTION_BLOCK} associated with the specificationValue.
         * @see FUNCTION_BLOCK#fromValue(int)
         */
        @Keep
        public static FUNCTION_BLOCK getByValue(int value) {
            return EnumLookup.find(FUNCTION_BLOCK.class, value, null);
        }

        public static FUNCTION_BLOCK fromValue(int value) {
            return getByValue(value);
        }

        /**
         * @return The type.
         */
        @Keep
        public int getSpecialCaseType() {
            return specialCaseType;
        }
    }
}
