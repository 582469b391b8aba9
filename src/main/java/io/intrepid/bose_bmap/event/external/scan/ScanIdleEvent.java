package io.intrepid.bose_bmap.event.external.scan;

/**
 * Scan Idle event. Carries no data.
 */
public class ScanIdleEvent {
}
