/*
 * Immutable ExtTag-marked event holding minimum, mean and maximum heart rate as shorts. The three
 * values are set once by the constructor and read through one getter each.
 */
package io.intrepid.bose_bmap.event.external.heartrate;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;

public class HeartRateStatisticsEvent extends BaseExternalEvent implements ExtTag {
    private final short minHeartRate;
    private final short meanHeartRate;
    private final short maxHeartRate;

    /**
     * The values are stored exactly as passed. Nothing checks that min <= mean <= max, so a reader
     * that relies on that ordering must check it itself.
     */
    public HeartRateStatisticsEvent(short minHeartRate, short meanHeartRate, short maxHeartRate) {
        this.minHeartRate = minHeartRate;
        this.meanHeartRate = meanHeartRate;
        this.maxHeartRate = maxHeartRate;
    }

    public short getMinHeartRate() {
        return minHeartRate;
    }

    public short getMeanHeartRate() {
        return meanHeartRate;
    }

    public short getMaxHeartRate() {
        return maxHeartRate;
    }

    @Override
    public String toString() {
        return "HeartRateStatisticsEvent{" +
                "minHeartRate=" + minHeartRate +
                ", meanHeartRate=" + meanHeartRate +
                ", maxHeartRate=" + maxHeartRate +
                "} " + super.toString();
    }
}
