package io.intrepid.bose_bmap.event.external.scan;

/**
 * Scan result event. Carries no data.
 */
public class ScanResultEvent {
}
