/*
 * Builds the firmware update block's packets on one shared builder factory bound to
 * FUNCTION_BLOCK.FIRMWARE_UPDATE and holds the block's function codes in the nested FUNCTIONS
 * enum. Each create method picks a function and operator, START for commands and GET for queries,
 * adds the port and any payload, and builds the packet. The INIT, VALIDATE and sequenced
 * DATA_TRANSFER payload layouts are fixed here, with integers written big-endian by ByteBuffer.
 * loadParser passes the same factory to the parsers it installs on a named ParserHost.
 */
package com.tellalin.bmap.model.factories;

import androidx.annotation.Keep;

import com.tellalin.bmap.model.BmapPacket;
import com.tellalin.bmap.model.ParserHostRegistry;
import com.tellalin.bmap.model.parsers.FunctionParsers;
import com.tellalin.bmap.utils.EnumLookup;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.nio.ByteBuffer;

import parsing.ParserHost;
import spec.BmapFunction;

public class FirmwareUpdatePackets {
    /**
     * Shared by every create method and by loadParser; each create call starts from its own
     * newBuilder() call.
     */
    private static final BmapPacket.BmapPacketBuilderFactory packetBuilder = new BmapPacket.BmapPacketBuilderFactory(BmapPacket.FUNCTION_BLOCK.FIRMWARE_UPDATE);

    /**
     * UNKNOWN and FUNCTION_BLOCK_INFO both hold code 0 and the rest run 1 to 8 without gaps, so
     * adjustedOrdinal equals the code from FUNCTION_BLOCK_INFO on.
     */
    public enum FUNCTIONS implements BmapFunction {
        UNKNOWN((byte) 0, -1),
        FUNCTION_BLOCK_INFO((byte) 0),
        STATE((byte) 1),
        INIT((byte) 2),
        DATA_TRANSFER((byte) 3),
        SYNCHRONIZE((byte) 4),
        VALIDATE((byte) 5),
        RUN((byte) 6),
        RESET((byte) 7),
        DATA_TRANSFER_WITH_SEQUENCE_NUMBER((byte) 8);
        
        private static final int functionBlockInfoOrdinal = FUNCTION_BLOCK_INFO.ordinal();
        private final byte value;
        private final int specialCaseType;

        private FUNCTIONS(byte value) {
            this(value, 0);
        }

        private FUNCTIONS(byte value, int specialCaseType) {
            this.value = value;
            this.specialCaseType = specialCaseType;
        }

        @Keep
        public static FUNCTIONS getByValue(int value) {
            return EnumLookup.lookup(FUNCTIONS.class, value, UNKNOWN);
        }

        @Override
        @Keep
        public int adjustedOrdinal() {
            if (ordinal() < functionBlockInfoOrdinal) {
                throw new RuntimeException("Adjusted ordinal can only be used for specification values.");
            }
            return ordinal() - functionBlockInfoOrdinal;
        }

        @Override
        public BmapPacket.FUNCTION_BLOCK getFunctionBlock() {
            return BmapPacket.FUNCTION_BLOCK.FIRMWARE_UPDATE;
        }

        @Override
        @Keep
        public int getSpecialCaseType() {
            return this.specialCaseType;
        }

        @Override
        @Keep
        public Byte getValue() {
            return this.value;
        }
    }

    public static BmapPacket createDataTransferPacket(int port, byte[] data) {
        return packetBuilder.newBuilder().withPort(port).withFunction(FUNCTIONS.DATA_TRANSFER).withOperator(BmapPacket.OPERATOR.START).withDataPayload(data).build();
    }

    public static BmapPacket createDataTransferWithSequencePacket(int port, int sequenceNumber, byte[] content) {
        // The payload is one byte longer than content: the sequence number goes first and content
        // is copied in from index 1; a null content throws a NullPointerException here.
        byte[] payload = new byte[(content.length + 1)];
        // Only the low 8 bits are kept, so the number wraps: 255 becomes 0xFF, 256 becomes 0 and
        // 300 becomes 44.
        payload[0] = (byte) sequenceNumber;
        System.arraycopy(content, 0, payload, 1, content.length);
        return packetBuilder.newBuilder().withPort(port).withFunction(FUNCTIONS.DATA_TRANSFER_WITH_SEQUENCE_NUMBER).withOperator(BmapPacket.OPERATOR.START).withDataPayload(payload).build();
    }

    public static BmapPacket createEmptyInitPacket(int port) {
        return packetBuilder.newBuilder().withPort(port).withFunction(FUNCTIONS.INIT).withOperator(BmapPacket.OPERATOR.START).withDataPayload(new byte[0]).build();
    }

    @SuppressFBWarnings({"DM_DEFAULT_ENCODING"})
    public static BmapPacket createInitPacket(int port, boolean singleBankMode, int fileLength, int crc32Checksum, String deviceName) {
        // 9 fixed bytes (1 for the bank flag, 4 for the file length, 4 for the checksum) precede
        // the device name in the platform default charset; a 5-byte name gives a 14-byte buffer.
        ByteBuffer byteBuffer = ByteBuffer.allocate(deviceName.getBytes().length + 9);
        byteBuffer.put((byte) (singleBankMode ? 1 : 0));
        byteBuffer.putInt(fileLength);
        byteBuffer.putInt(crc32Checksum);
        byteBuffer.put(deviceName.getBytes());
        // Every byte was written, so compact() has nothing left to move and array() returns the
        // whole backing array as the payload.
        byte[] payload = byteBuffer.compact().array();
        return packetBuilder.newBuilder().withPort(port).withFunction(FUNCTIONS.INIT).withOperator(BmapPacket.OPERATOR.START).withDataPayload(payload).build();
    }

    public static BmapPacket createResetPacket(int port) {
        return packetBuilder.newBuilder().withPort(port).withFunction(FUNCTIONS.RESET).withOperator(BmapPacket.OPERATOR.START).build();
    }

    public static BmapPacket createRunQueryPacket(int port) {
        return packetBuilder.newBuilder().withPort(port).withFunction(FUNCTIONS.RUN).withOperator(BmapPacket.OPERATOR.GET).build();
    }

    public static BmapPacket createRunPacket(int port, byte[] image) {
        BmapPacket.BmapPacketBuilder builder = packetBuilder.newBuilder().withPort(port).withFunction(FUNCTIONS.RUN).withOperator(BmapPacket.OPERATOR.START);
        // A null or empty image leaves the packet without a payload, unlike createEmptyInitPacket,
        // which sets an explicit empty array.
        if (!(image == null || image.length == 0)) {
            builder.withDataPayload(image);
        }
        return builder.build();
    }

    public static BmapPacket getFunctionBlockInfoPacket() {
        // No port is set, unlike every other create method here.
        return packetBuilder.newBuilder().withFunction(FUNCTIONS.FUNCTION_BLOCK_INFO).withOperator(BmapPacket.OPERATOR.GET).build();
    }

    public static BmapPacket createStatePacket(int port) {
        return packetBuilder.newBuilder().withPort(port).withFunction(FUNCTIONS.STATE).withOperator(BmapPacket.OPERATOR.GET).build();
    }

    public static BmapPacket createSynchronizePacket(int port) {
        return packetBuilder.newBuilder().withPort(port).withFunction(FUNCTIONS.SYNCHRONIZE).withOperator(BmapPacket.OPERATOR.GET).build();
    }

    public static BmapPacket createValidatePacket(int port, int crc32Checksum) {
        // Exactly 4 bytes: the checksum in big-endian order.
        ByteBuffer byteBuffer = ByteBuffer.allocate(4);
        byteBuffer.putInt(crc32Checksum);
        byte[] payload = byteBuffer.array();
        return packetBuilder.newBuilder().withPort(port).withFunction(FUNCTIONS.VALIDATE).withOperator(BmapPacket.OPERATOR.START).withDataPayload(payload).build();
    }

    @Keep
    public static void loadParser(String parserName, boolean channelIsPrimary) {
        ParserHost parser = ParserHostRegistry.find(parserName);
        // An unregistered name makes the call do nothing.
        if (parser != null) {
            // channelIsPrimary picks which of the host's two parser slots is filled; the other
            // slot is left as it was.
            if (channelIsPrimary) {
                parser.setPrimaryParser(FunctionParsers.createPrimaryParser(parserName, packetBuilder));
            } else {
                parser.setSecondaryParser(FunctionParsers.createSecondaryParser(parserName, packetBuilder));
            }
        }
    }
}
