package io.intrepid.bose_bmap.event.external;

/**
 * External event that records the time it was created.
 */
public class TimestampedEvent extends BaseExternalEvent {

    /**
     * Wall-clock milliseconds, taken once when the instance is built.
     */
    private final long creationTime = System.currentTimeMillis();

}
