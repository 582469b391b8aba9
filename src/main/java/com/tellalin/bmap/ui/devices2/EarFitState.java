/*
 * Decides whether each earbud sits in an ear from a nine-byte live metrics reading and the
 * previous state. The constructor turns bytes 0-2 into the left reading and bytes 3-5 into the
 * right, then updateFrom compares each with the previous values. A message of any other length
 * gives -9999 on both sides, no ear occupied and complete false.
 */
package com.tellalin.bmap.ui.devices2;

import com.tellalin.bmap.ui.util.ByteUtils;

import io.intrepid.bose_bmap.model.factories.HearingAssistancePackets;

public class EarFitState {

    private boolean inLeftEar;
    private boolean inRightEar;
    private boolean complete = false;

    private float leftReading;
    private float rightReading;

    public EarFitState(HearingAssistancePackets.LiveMetricsData msg, EarFitState previousState) {
        byte[] readings = msg.getLiveMetricsData();
        // Only bytes 0-5 are read; the length check keeps those indexes in bounds.
        if (readings.length != 9) {
            leftReading = -9999;
            rightReading = -9999;
            return;
        }
        float left = ByteUtils.threeBytesToFloat(
                new byte[] { readings[0], readings[1], readings[2] });
        leftReading = toPercent(left);
        float right = ByteUtils.threeBytesToFloat(
                new byte[] { readings[3], readings[4], readings[5] });
        rightReading = toPercent(right);
        updateFrom(previousState);
    }

    private boolean isOne(float value) {
        return value == 1.0f;
    }

    private boolean isZero(float value) {
        return value == 0.0f;
    }

    private boolean isAboveThreshold(float value) {
        return value > 0.1f;
    }

    /**
     * Subtracts the offset, scales and rounds, so the result is a whole number stored as a float;
     * an input equal to the offset gives 0.
     */
    private float toPercent(float in) {
        final float offset = 8389;
        return (float) Math.round((in - offset) / 8380128.0f
                * 100 / 100);
    }

    private void updateFrom(EarFitState previousState) {
        // Nothing to compare, initialize.
        if (previousState == null) {
            inLeftEar = leftReading == 1.0f;
            inRightEar = rightReading == 1.0f;
            complete = true;
            return;
        }

        // A previous state without readings holds -9999, which matches neither rule below, so its
        // flags carry over.
        float previousLeft = previousState.leftReading;
        float previousRight = previousState.rightReading;

        // Process reading from left earbud
        boolean leftFitDetected; /* Did we detect a change in left ear fit? */
        // Previous 1 and now different means removal; previous 0 and now above 0.1, which for
        // whole-number readings means 1 or more, means insertion; any other change keeps the old
        // flag. For example 0 to 1 sets inLeftEar, 1 to 0 clears it.
        if (leftReading != previousLeft) {
            if (isOne(previousLeft)) {
                // Removed from ear
                inLeftEar = false;
                leftFitDetected = true;
            } else if (isZero(previousLeft) && isAboveThreshold(leftReading)) {
                // Inserted into left ear
                inLeftEar = true;
                leftFitDetected = true;
            } else {
                // Readings are transitioning, do nothing
                inLeftEar = previousState.inLeftEar;
                leftFitDetected = false;
            }
        } else {
            inLeftEar = previousState.inLeftEar;
            leftFitDetected = false;
        }

        // Process reading from right earbud
        boolean rightFitDetected; /* Did we detect a change in right ear fit? */
        // Same rules as the left side, applied to the right reading.
        if (rightReading != previousRight) {
            if (isOne(previousRight)) {
                // Removed from ear
                inRightEar = false;
                rightFitDetected = true;
            } else if (isZero(previousRight) && isAboveThreshold(rightReading)) {
                // Inserted into right ear
                inRightEar = true;
                rightFitDetected = true;
            } else {
                // Readings are transitioning, do nothing
                inRightEar = previousState.inRightEar;
                rightFitDetected = false;
            }
        } else {
            inRightEar = previousState.inRightEar;
            rightFitDetected = false;
        }

        // complete says whether this reading changed either ear, not whether both ears are fitted.
        complete = leftFitDetected || rightFitDetected;
    }

    public boolean getIsInLeftEar() {
        return this.inLeftEar;
    }

    public boolean getIsInRightEar() {
        return this.inRightEar;
    }

    public boolean isComplete() {
        return complete;
    }

    /**
     * False when the constructor saw a message of the wrong length.
     */
    public boolean hasReadings() {
        return leftReading != -9999 && rightReading != -9999;
    }
}
