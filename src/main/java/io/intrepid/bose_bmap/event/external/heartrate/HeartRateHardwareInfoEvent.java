/*
 * Immutable hardware record for three components, labelled mpc, sens and accel. Each has a part
 * value and a serial split into upper and lower shorts, all set once by the constructor and read
 * through getters. Unlike the other heart-rate events here, it implements Tag rather than ExtTag
 * and does not extend BaseExternalEvent.
 */
package io.intrepid.bose_bmap.event.external.heartrate;

import io.intrepid.bose_bmap.commands.tags.Tag;

public class HeartRateHardwareInfoEvent implements Tag {
    /**
     * Each serial is kept as two halves, and this class never joins them. Read as unsigned 16-bit
     * halves, upper 1 and lower 2 give (1 << 16) | (2 & 0xFFFF) = 65538. The mask stops a negative
     * lower half from sign-extending over the upper bits.
     */
    private final short mpcPart, mpcSerialUpper, mpcSerialLower;
    private final short sensPart, sensSerialUpper, sensSerialLower;
    private final short accelPart, accelSerialUpper, accelSerialLower;

    /**
     * The nine arguments are all shorts in the order part, serial upper, serial lower for each
     * component, so the compiler cannot catch two swapped arguments.
     */
    public HeartRateHardwareInfoEvent(short mpcPart, short mpcSerialUpper, short mpcSerialLower, short sensPart, short sensSerialUpper, short sensSerialLower, short accelPart, short accelSerialUpper, short accelSerialLower) {
        this.mpcPart = mpcPart;
        this.mpcSerialUpper = mpcSerialUpper;
        this.mpcSerialLower = mpcSerialLower;
        this.sensPart = sensPart;
        this.sensSerialUpper = sensSerialUpper;
        this.sensSerialLower = sensSerialLower;
        this.accelPart = accelPart;
        this.accelSerialUpper = accelSerialUpper;
        this.accelSerialLower = accelSerialLower;
    }

    public short getMpcPart() {
        return mpcPart;
    }

    public short getMpcSerialUpper() {
        return mpcSerialUpper;
    }

    public short getMpcSerialLower() {
        return mpcSerialLower;
    }

    public short getSensPart() {
        return sensPart;
    }

    public short getSensSerialUpper() {
        return sensSerialUpper;
    }

    public short getSensSerialLower() {
        return sensSerialLower;
    }

    public short getAccelPart() {
        return accelPart;
    }

    public short getAccelSerialUpper() {
        return accelSerialUpper;
    }

    public short getAccelSerialLower() {
        return accelSerialLower;
    }

    @Override
    public String toString() {
        // No superclass text is appended here, because this class has no event base class to
        // describe.
        return "HeartRateHardwareInfoEvent{" +
                "mpcPart=" + mpcPart +
                ", mpcSerialUpper=" + mpcSerialUpper +
                ", mpcSerialLower=" + mpcSerialLower +
                ", sensPart=" + sensPart +
                ", sensSerialUpper=" + sensSerialUpper +
                ", sensSerialLower=" + sensSerialLower +
                ", accelPart=" + accelPart +
                ", accelSerialUpper=" + accelSerialUpper +
                ", accelSerialLower=" + accelSerialLower +
                '}';
    }
}
