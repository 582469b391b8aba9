package io.intrepid.bose_bmap.event.external.scan;

/**
 * Scan Started event. Carries no data.
 */
public class ScanStartedEvent {
}
