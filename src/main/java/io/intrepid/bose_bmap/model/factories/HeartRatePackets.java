/*
 * Builds request packets for the heart-rate function block and registers its response handler when
 * the class is initialized. Every factory method takes a fresh builder from heartRateBlock, sets
 * one FUNCTIONS id with the GET operator, and adds no payload, so the requests differ only by
 * function id. FUNCTION_GROUP maps group bytes to names, with USER_DATA as the fallback for
 * unmatched values.
 */
package io.intrepid.bose_bmap.model.factories;

import android.support.annotation.Keep;

import io.intrepid.bose_bmap.c.parsers.ValueHolder;
import io.intrepid.bose_bmap.model.BmapPacket;
import io.intrepid.bose_bmap.model.handlers.HeartRateHandler;
import io.intrepid.bose_bmap.service.firmware.PacketParserRegistry;
import io.intrepid.bose_bmap.utils.EnumLookup;

public class HeartRatePackets {
    /**
     * Must be assigned before the static block below runs, since static initializers execute in
     * textual order and loadParser passes this config to the handler.
     */
    public static final BmapPacket.PacketConfig heartRateBlock = new BmapPacket.PacketConfig(BmapPacket.FUNCTION_BLOCK.HEART_RATE);

    @Keep
    public static void loadParser() {
        PacketParserRegistry.register(HeartRateHandler.getOrCreate(heartRateBlock));
    }

    static {
        // Registration happens on first use of the class, so the heart-rate handler is in the
        // registry before any of these packets is built.
        loadParser();
    }

    /**
     * getByValue falls back to USER_DATA (0x00), so an unmatched group byte cannot be told apart
     * from a real USER_DATA after lookup.
     */
    public enum FUNCTION_GROUP implements ValueHolder<Byte> {
        USER_DATA((byte) 0x00),
        WORKOUT((byte) 0x01),
        DEBUG((byte) 0x02),
        HARDWARE((byte) 0x03);

        private final byte value;

        FUNCTION_GROUP(byte value) {
            this.value = value;
        }

        @Deprecated
        static public FUNCTION_GROUP getFunctionByValue(int value) {
            return getByValue(value);
        }

        @Keep
        static public FUNCTION_GROUP getByValue(int value) {
            return EnumLookup.getEnumByValue(FUNCTION_GROUP.class, value, USER_DATA);
        }

        @Keep
        @Override
        public Byte getValue() {
            return this.value;
        }
    }

    // In heartRate block
    public enum FUNCTIONS implements ValueHolder<Byte> {

        /**
         * Shares 0x00 with FUNCTION_BLOCK_INFO but has special -1; it is the lookup fallback and
         * the only entry adjustedOrdinal rejects.
         */
        UNKNOWN((byte) 0x00, -1),
        FUNCTION_BLOCK_INFO((byte) 0x00),
        GET_ALL((byte) 0x01),
        HEART_RATE((byte) 0x02),
        HEART_RATE_STATS((byte) 0x03),
        SPEED_AND_DISTANCE((byte) 0x04),
        STEP_RATE_STATS((byte) 0x05),
        CALORIES((byte) 0x06),
        VO2((byte) 0x07),
        USER_INFO((byte) 0x08),
        WORKOUT_INFO((byte) 0x09),
        HR_READING_RELIABILITY((byte) 0x0A),
        OPTICAL_SENSOR_STATUS((byte) 0x0B),
        POST_STATUS((byte) 0x0C),  // Power On Self Test
        CALIBRATION_INFO((byte) 0x0D),
        FIRMWARE_VERSION((byte) 0x0E),
        HARDWARE_INFO((byte) 0x0F);

        private final byte value;
        private final int special;

        /**
         * Equals 1. Values run 0x00 to 0x0F in declaration order from FUNCTION_BLOCK_INFO, so the
         * adjusted ordinal equals the byte value: HEART_RATE has ordinal 3, and 3 - 1 = 2,
         * matching 0x02.
         */
        private final static int ORDINAL_ADJUSTMENT = FUNCTION_BLOCK_INFO.ordinal();

        FUNCTIONS(byte value) {
            this(value, 0);
        }

        FUNCTIONS(byte value, int special) {
            this.value = value;
            this.special = special;
        }

        @Deprecated
        static public FUNCTIONS getFunctionByValue(int value) {
            return getByValue(value);
        }

        @Keep
        static public FUNCTIONS getByValue(int value) {
            // Values with no matching entry resolve to UNKNOWN.
            return EnumLookup.getEnumByValue(FUNCTIONS.class, value, UNKNOWN);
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

        @Keep
        public int adjustedOrdinal() {
            // Only UNKNOWN, at ordinal 0, triggers this exception.
            if (ordinal() < ORDINAL_ADJUSTMENT) {
                throw new RuntimeException("Adjusted ordinal can only be used for specification values.");
            }
            return ordinal() - ORDINAL_ADJUSTMENT;
        }
    }

    /**
     * Like every builder below, this is a payload-free GET; only the function id changes.
     */
    public static BmapPacket getFunctionBlockInfoPacket() {
        return heartRateBlock.newBuilder().function(FUNCTIONS.FUNCTION_BLOCK_INFO).operator(BmapPacket.OPERATOR.GET).build();
    }

    public static BmapPacket getHeartRatePacket() {
        return heartRateBlock.newBuilder().function(FUNCTIONS.HEART_RATE).operator(BmapPacket.OPERATOR.GET).build();
    }

    public static BmapPacket getHeartRateStatisticsPacket() {
        return heartRateBlock.newBuilder().function(FUNCTIONS.HEART_RATE_STATS).operator(BmapPacket.OPERATOR.GET).build();
    }

    public static BmapPacket getSpeedAndDistancePacket() {
        return heartRateBlock.newBuilder().function(FUNCTIONS.SPEED_AND_DISTANCE).operator(BmapPacket.OPERATOR.GET).build();
    }

    public static BmapPacket getStepRateStatisticsPacket() {
        return heartRateBlock.newBuilder().function(FUNCTIONS.STEP_RATE_STATS).operator(BmapPacket.OPERATOR.GET).build();
    }

    public static BmapPacket getCaloriesPacket() {
        return heartRateBlock.newBuilder().function(FUNCTIONS.CALORIES).operator(BmapPacket.OPERATOR.GET).build();
    }

    public static BmapPacket getVO2Packet() {
        return heartRateBlock.newBuilder().function(FUNCTIONS.VO2).operator(BmapPacket.OPERATOR.GET).build();
    }

    public static BmapPacket getUserInfoPacket() {
        return heartRateBlock.newBuilder().function(FUNCTIONS.USER_INFO).operator(BmapPacket.OPERATOR.GET).build();
    }

    public static BmapPacket getWorkoutInfoPacket() {
        return heartRateBlock.newBuilder().function(FUNCTIONS.WORKOUT_INFO).operator(BmapPacket.OPERATOR.GET).build();
    }

    public static BmapPacket getHeartRateReadingReliabilityStatusPacket() {
        return heartRateBlock.newBuilder().function(FUNCTIONS.HR_READING_RELIABILITY).operator(BmapPacket.OPERATOR.GET).build();
    }

    public static BmapPacket getOpticalStatusPacket() {
        return heartRateBlock.newBuilder().function(FUNCTIONS.OPTICAL_SENSOR_STATUS).operator(BmapPacket.OPERATOR.GET).build();
    }

    public static BmapPacket getPowerOnSelfTestPacket() {
        return heartRateBlock.newBuilder().function(FUNCTIONS.POST_STATUS).operator(BmapPacket.OPERATOR.GET).build();
    }

    public static BmapPacket getCalibrationInfoPacket() {
        return heartRateBlock.newBuilder().function(FUNCTIONS.CALIBRATION_INFO).operator(BmapPacket.OPERATOR.GET).build();
    }

    public static BmapPacket getFirmwareVersionPacket() {
        return heartRateBlock.newBuilder().function(FUNCTIONS.FIRMWARE_VERSION).operator(BmapPacket.OPERATOR.GET).build();
    }

    public static BmapPacket getHardwareInfoPacket() {
        return heartRateBlock.newBuilder().function(FUNCTIONS.HARDWARE_INFO).operator(BmapPacket.OPERATOR.GET).build();
    }

}
