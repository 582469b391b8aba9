package io.intrepid.bose_bmap.event.external.scan;

/**
 * Scan Stopped event. Carries no data.
 */
public class ScanStoppedEvent {
}
