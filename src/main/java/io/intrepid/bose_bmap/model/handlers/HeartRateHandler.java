/*
 * Decodes heart-rate sensor packets from a device. handlePacket converts the function and operator
 * codes to enums and sends each packet to one private handler per function. Except for GET_ALL,
 * every handler accepts only STATUS packets and needs a minimum payload length. Each joins byte
 * pairs with ByteConverter.bytesToShort, builds an event and passes it to sendPacket with the
 * argument 5; other operators are logged through logInvalidOperation. GET_ALL instead branches on
 * ERROR, RESULT and PROCESSING, and as in the hearing handler, getOrCreate must build the shared
 * instance before getInstance is used.
 */
package io.intrepid.bose_bmap.model.handlers;

import static io.intrepid.bose_bmap.model.BmapPacket.OPERATOR.START;
import static io.intrepid.bose_bmap.model.BmapPacket.OPERATOR.STATUS;

import io.intrepid.bose_bmap.event.external.heartrate.CalibrationInfoEvent;
import io.intrepid.bose_bmap.event.external.heartrate.CalorieEvent;
import io.intrepid.bose_bmap.event.external.heartrate.HeartRateEvent;
import io.intrepid.bose_bmap.event.external.heartrate.HeartRateFirmwareVersionEvent;
import io.intrepid.bose_bmap.event.external.heartrate.HeartRateFunctionEvent;
import io.intrepid.bose_bmap.event.external.heartrate.HeartRateHardwareInfoEvent;
import io.intrepid.bose_bmap.event.external.heartrate.HeartRateReadingReliabilityStatusEvent;
import io.intrepid.bose_bmap.event.external.heartrate.HeartRateStatisticsEvent;
import io.intrepid.bose_bmap.event.external.heartrate.HeartRateUpdateEvent;
import io.intrepid.bose_bmap.event.external.heartrate.OpticalSensorStatusEvent;
import io.intrepid.bose_bmap.event.external.heartrate.POSTStatusEvent;
import io.intrepid.bose_bmap.event.external.heartrate.SpeedAndDistanceEvent;
import io.intrepid.bose_bmap.event.external.heartrate.StepRateEvent;
import io.intrepid.bose_bmap.event.external.heartrate.UserInfoEvent;
import io.intrepid.bose_bmap.event.external.heartrate.Vo2Event;
import io.intrepid.bose_bmap.event.external.heartrate.WorkoutInfoEvent;
import io.intrepid.bose_bmap.model.BmapPacket;
import io.intrepid.bose_bmap.model.BmapPacket.OPERATOR;
import io.intrepid.bose_bmap.model.BmapPacket.PacketConfig;
import io.intrepid.bose_bmap.model.enums.Gender;
import io.intrepid.bose_bmap.model.enums.HeartRateActivityMode;
import io.intrepid.bose_bmap.model.enums.HeartRateMonitorStatus;
import io.intrepid.bose_bmap.model.enums.HeartRateZone;
import io.intrepid.bose_bmap.model.factories.HeartRatePackets.FUNCTIONS;
import io.intrepid.bose_bmap.model.base.InterimBmapModel;
import io.intrepid.bose_bmap.utils.ByteConverter;

import java.nio.charset.Charset;

public class HeartRateHandler extends InterimBmapModel {

    /**
     * Set by the first getOrCreate call and kept for the life of the class; later factories are
     * ignored.
     */
    private static HeartRateHandler instance;

    /**
     * Throws a RuntimeException rather than building an instance, since it has no PacketConfig to
     * build with.
     */
    public static HeartRateHandler getInstance() {
        if (instance == null) {
            throw new RuntimeException("You must supply a factory for the first call to getInstance.");
        }
        return instance;
    }

    /**
     * Only the first call's factory is used to construct the handler.
     */
    public static HeartRateHandler getOrCreate(PacketConfig sendMessageFactory) {
        if (instance == null) {
            instance = new HeartRateHandler(sendMessageFactory);
        }
        return instance;
    }

    private HeartRateHandler(PacketConfig sendMessageFactory) {
        super(sendMessageFactory);
    }


    /**
     * Unchecked cast: callers must bind T to FUNCTIONS, or their assignment fails with a
     * ClassCastException.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T extends Enum<T>> T fromCode(int value) {
        return (T) FUNCTIONS.getByValue(value);
    }

    @Override
    public void handlePacket(BmapPacket receivedPacket) {
        // The function enum picks the handler below, and each handler checks the operator.
        FUNCTIONS function = FUNCTIONS.getByValue(receivedPacket.getFunction());
        OPERATOR operator = OPERATOR.getByValue(receivedPacket.getOperator());
        // Takes effect only when the JVM runs with assertions enabled.
        assert operator != null;
        switch (function) {
            case GET_ALL:
                handleGetAll(receivedPacket, operator);
                break;
            case HEART_RATE:
                handleHeartRate(receivedPacket, operator);
                break;
            case HEART_RATE_STATS:
                handleHeartRateStats(receivedPacket, operator);
                break;
            case SPEED_AND_DISTANCE:
                handleSpeedAndDistance(receivedPacket, operator);
                break;
            case STEP_RATE_STATS:
                handleStepRateStats(receivedPacket, operator);
                break;
            case CALORIES:
                handleCalories(receivedPacket, operator);
                break;
            case VO2:
                handleVo2(receivedPacket, operator);
                break;
            case USER_INFO:
                handleUserInfo(receivedPacket, operator);
                break;
            case WORKOUT_INFO:
                handleWorkoutInfo(receivedPacket, operator);
                break;
            case HR_READING_RELIABILITY:
                handleHrReadingReliability(receivedPacket, operator);
                break;
            case OPTICAL_SENSOR_STATUS:
                handleOpticalSensorStatus(receivedPacket, operator);
                break;
            case POST_STATUS:
                handlePostStatus(receivedPacket, operator);
                break;
            case CALIBRATION_INFO:
                handleCalibrationInfo(receivedPacket, operator);
                break;
            case FIRMWARE_VERSION:
                handleFirmwareVersion(receivedPacket, operator);
                break;
            case HARDWARE_INFO:
                handleHardwareInfo(receivedPacket, operator);
                break;

            // FUNCTION_BLOCK_INFO packets are accepted and dropped with no event, unlike unknown
            // functions, which fall to the default branch and are logged.
            case FUNCTION_BLOCK_INFO:
                break;
            default:
                logInvalidOperation(receivedPacket.getFunction(), operator.getValue());
        }
    }

    /**
     * Unlike the other handlers, this one does not require STATUS; each of three operators gets
     * its own handling, and every other operator is logged.
     */
    private void handleGetAll(BmapPacket receivedPacket, OPERATOR operator) {
        switch (operator) {
            case ERROR:
                // On ERROR the event carries the function block, GET_ALL, START, the received
                // ERROR operator and the raw payload as received.
                postEvent(new HeartRateFunctionEvent(
                        getFunctionBlock(), FUNCTIONS.GET_ALL, START, operator, receivedPacket.getDataPayload())
                );
                break;
            case RESULT:
                // A RESULT triggers a HeartRateEvent built with no arguments; the payload is not
                // read.
                sendPacket(new HeartRateEvent(), 5);
                break;

            // PROCESSING packets produce nothing and are not logged.
            case PROCESSING:
                break;
            default:
                logInvalidOperation(receivedPacket.getFunction(), receivedPacket.getOperator());

        }
    }

    private void handleHeartRate(BmapPacket receivedPacket, OPERATOR operator) {
        if (operator == STATUS) {
            final byte[] data = receivedPacket.getDataPayload();
            // Byte 0 is the monitor status and bytes 1–2 a 16-bit BPM value; payloads under three
            // bytes send nothing.
            if (data != null && data.length >= 3) {
                HeartRateMonitorStatus status = HeartRateMonitorStatus.getByValue(data[0]);
                // The short cast keeps the low 16 bits of the converted pair.
                short heartRateBPM = (short) ByteConverter.bytesToShort(data[1], data[2]);
                sendPacket(new HeartRateUpdateEvent(status, heartRateBPM), 5);
            }
        } else {
            logInvalidOperation(receivedPacket.getFunction(), receivedPacket.getOperator());
        }
    }

    private void handleHeartRateStats(BmapPacket receivedPacket, OPERATOR operator) {
        if (operator == STATUS) {
            final byte[] data = receivedPacket.getDataPayload();
            // Bytes 0–1, 2–3 and 4–5 are decoded into minHR, maxHR and meanHR respectively; fewer
            // than six bytes send nothing.
            if (data != null && data.length >= 6) {
                short minHR = (short) ByteConverter.bytesToShort(data[0], data[1]);
                short maxHR = (short) ByteConverter.bytesToShort(data[2], data[3]);
                short meanHR = (short) ByteConverter.bytesToShort(data[4], data[5]);
                    sendPacket(new HeartRateStatisticsEvent(minHR, meanHR, maxHR), 5);
            }
        } else {
            logInvalidOperation(receivedPacket.getFunction(), receivedPacket.getOperator());
        }
    }

    private void handleSpeedAndDistance(BmapPacket receivedPacket, OPERATOR operator) {
        if (operator == STATUS) {
            final byte[] data = receivedPacket.getDataPayload();
            if (data != null && data.length >= 4) {
                // Two 16-bit values, speed from bytes 0–1 and distance from bytes 2–3, are passed
                // on unscaled.
                short speedCentMPH = (short) ByteConverter.bytesToShort(data[0], data[1]);
                short distanceTenthMile = (short) ByteConverter.bytesToShort(data[2], data[3]);
                    sendPacket(new SpeedAndDistanceEvent(speedCentMPH, distanceTenthMile), 5);
            }
        } else {
            logInvalidOperation(receivedPacket.getFunction(), receivedPacket.getOperator());
        }
    }

    private void handleStepRateStats(BmapPacket receivedPacket, OPERATOR operator) {
        if (operator == STATUS) {
            final byte[] data = receivedPacket.getDataPayload();
            if (data != null && data.length >= 4) {
                // Bytes 0–1 give the rate and bytes 2–3 the step count; both go through the same
                // 16-bit conversion.
                short stepRateRPM = (short) ByteConverter.bytesToShort(data[0], data[1]);
                short numSteps = (short) ByteConverter.bytesToShort(data[2], data[3]);
                    sendPacket(new StepRateEvent(stepRateRPM, numSteps), 5);
            }
        } else {
            logInvalidOperation(receivedPacket.getFunction(), receivedPacket.getOperator());
        }
    }

    private void handleCalories(BmapPacket receivedPacket, OPERATOR operator) {
        if (operator == STATUS) {
            final byte[] data = receivedPacket.getDataPayload();
            if (data != null && data.length >= 4) {
                // Bytes 0–1 give the hourly figure and bytes 2–3 the workout total.
                short caloriesPerHour = (short) ByteConverter.bytesToShort(data[0], data[1]);
                short workoutTotal = (short) ByteConverter.bytesToShort(data[2], data[3]);
                sendPacket(new CalorieEvent(caloriesPerHour, workoutTotal), 5);
            }
        } else {
            logInvalidOperation(receivedPacket.getFunction(), receivedPacket.getOperator());
        }
    }

    private void handleVo2(BmapPacket receivedPacket, OPERATOR operator) {
        if (operator == STATUS) {
            final byte[] data = receivedPacket.getDataPayload();
            if (data != null && data.length >= 4) {
                // Bytes 0–1 give the last-minute value and bytes 2–3 the last-workout value.
                short lastMinute = (short) ByteConverter.bytesToShort(data[0], data[1]);
                short lastWorkOut = (short) ByteConverter.bytesToShort(data[2], data[3]);
                sendPacket(new Vo2Event(lastMinute, lastWorkOut), 5);
            }
        } else {
            logInvalidOperation(receivedPacket.getFunction(), receivedPacket.getOperator());
        }
    }

    private void handleUserInfo(BmapPacket receivedPacket, OPERATOR operator) {
        if (operator == STATUS) {
            final byte[] data = receivedPacket.getDataPayload();
            // Mixed layout of seven bytes: 16-bit values at 0–1 and 3–4, a gender code at byte 2,
            // and single bytes at 5 and 6.
            if (data != null && data.length >= 7) {
                short age = (short) ByteConverter.bytesToShort(data[0], data[1]);
                Gender gender = Gender.getByValue(data[2]);
                short weight = (short) ByteConverter.bytesToShort(data[3], data[4]);
                // Widening a byte to short keeps its sign, so byte 0xB4 becomes -76 rather than
                // 180; only 0 to 127 pass through as-is, and the same holds for restingHR below.
                short height = (short) data[5];
                short restingHR = (short) data[6];
                    sendPacket(new UserInfoEvent(age, gender, weight, height, restingHR), 5);
            }
        } else {
            logInvalidOperation(receivedPacket.getFunction(), receivedPacket.getOperator());
        }
    }

    private void handleWorkoutInfo(BmapPacket receivedPacket, OPERATOR operator) {
        if (operator == STATUS) {
            final byte[] data = receivedPacket.getDataPayload();
            if (data != null && data.length >= 1) {
                final byte firstByte = data[0];
                // Bits 0–2 give the activity mode and bits 3–5 the zone. Shift binds tighter than
                // &, so the shift runs before the mask, and the mask removes the sign extension.
                // Example: 0x1A (0001 1010) gives mode 2 and zone 3.
                HeartRateActivityMode activityMode = HeartRateActivityMode.getByValue(firstByte & 0b111);
                HeartRateZone zone = HeartRateZone.getByValue(firstByte >> 3 & 0b111);
                sendPacket(new WorkoutInfoEvent(activityMode, zone), 5);
            }
        } else {
            logInvalidOperation(receivedPacket.getFunction(), receivedPacket.getOperator());
        }
    }

    private void handleHrReadingReliability(BmapPacket receivedPacket, OPERATOR operator) {
        if (operator == STATUS) {
            final byte[] data = receivedPacket.getDataPayload();
            if (data != null && data.length >= 1) {
                // Passed on as the raw byte, with no decoding or masking here.
                final byte status = data[0];
                sendPacket(new HeartRateReadingReliabilityStatusEvent(status), 5);
            }
        } else {
            logInvalidOperation(receivedPacket.getFunction(), receivedPacket.getOperator());
        }
    }

    private void handleOpticalSensorStatus(BmapPacket receivedPacket, OPERATOR operator) {
        if (operator == STATUS) {
            final byte[] data = receivedPacket.getDataPayload();
            if (data != null && data.length >= 2) {
                // Bytes 0–1 are joined into one 16-bit status code; any later bytes are ignored.
                final short status = (short) ByteConverter.bytesToShort(data[0], data[1]);
                sendPacket(new OpticalSensorStatusEvent(status), 5);
            }
        } else {
            logInvalidOperation(receivedPacket.getFunction(), receivedPacket.getOperator());
        }
    }

    private void handlePostStatus(BmapPacket receivedPacket, OPERATOR operator) {
        if (operator == STATUS) {
            final byte[] data = receivedPacket.getDataPayload();
            if (data != null && data.length >= 2) {
                // Same two-byte layout as the optical sensor status: one 16-bit code from bytes
                // 0–1.
                final short status = (short) ByteConverter.bytesToShort(data[0], data[1]);
                sendPacket(new POSTStatusEvent(status), 5);
            }
        } else {
            logInvalidOperation(receivedPacket.getFunction(), receivedPacket.getOperator());
        }
    }

    private void handleCalibrationInfo(BmapPacket receivedPacket, OPERATOR operator) {
        if (operator == STATUS) {
            final byte[] data = receivedPacket.getDataPayload();
            if (data != null && data.length >= 6) {
                // Three 16-bit values come from bytes 0–1, 2–3 and 4–5, in that order.
                final short walkInfo = (short) ByteConverter.bytesToShort(data[0], data[1]);
                final short runInfo = (short) ByteConverter.bytesToShort(data[2], data[3]);
                final short vo2Info = (short) ByteConverter.bytesToShort(data[4], data[5]);
                sendPacket(new CalibrationInfoEvent(walkInfo, runInfo, vo2Info), 5);
            }
        } else {
            logInvalidOperation(receivedPacket.getFunction(), receivedPacket.getOperator());
        }
    }

    private void handleFirmwareVersion(BmapPacket receivedPacket, OPERATOR operator) {
        if (operator == STATUS) {
            final byte[] versionBytes = receivedPacket.getDataPayload();
            if (versionBytes != null && versionBytes.length > 0) {
                // The whole payload is decoded as UTF-8, as in the hearing handler's version
                // decoding.
                final String version =
                        new String(copyRange(versionBytes, 0, versionBytes.length), Charset.forName("UTF-8"));
                sendPacket(new HeartRateFirmwareVersionEvent(version), 5);
            }
        } else {
            logInvalidOperation(receivedPacket.getFunction(), receivedPacket.getOperator());
        }
    }

    private void handleHardwareInfo(BmapPacket receivedPacket, OPERATOR operator) {
        if (operator == STATUS) {
            final byte[] data = receivedPacket.getDataPayload();
            // Eighteen bytes are read as nine consecutive 16-bit values, two bytes each. Each of
            // three components has three values in the order part number, first serial value, last
            // serial value.
            if (data != null && data.length >= 18) {
                short mpcPartNumber = (short) ByteConverter.bytesToShort(data[0], data[1]);
                short mpcSerialNumberFirst2Bytes = (short) ByteConverter.bytesToShort(data[2], data[3]);
                short mpcSerialNumberLast4Bytes = (short) ByteConverter.bytesToShort(data[4], data[5]);
                short sensorPartNumber = (short) ByteConverter.bytesToShort(data[6], data[7]);
                short sensorSerialNumberFirst2Bytes = (short) ByteConverter.bytesToShort(data[8], data[9]);
                short sensorSerialNumberLast4Bytes = (short) ByteConverter.bytesToShort(data[10], data[11]);
                short accelerometerPartNumber = (short) ByteConverter.bytesToShort(data[12], data[13]);
                short accelerometerSerialNumberFirst2Bytes = (short) ByteConverter.bytesToShort(data[14], data[15]);
                short accelerometerSerialNumberLast4Bytes = (short) ByteConverter.bytesToShort(data[16], data[17]);
                sendPacket(new HeartRateHardwareInfoEvent(mpcPartNumber,
                                mpcSerialNumberFirst2Bytes, mpcSerialNumberLast4Bytes,
                                sensorPartNumber, sensorSerialNumberFirst2Bytes, sensorSerialNumberLast4Bytes,
                                accelerometerPartNumber, accelerometerSerialNumberFirst2Bytes,
                                accelerometerSerialNumberLast4Bytes), 5
                );
            }
        } else {
            logInvalidOperation(receivedPacket.getFunction(), receivedPacket.getOperator());
        }
    }


}
