package io.intrepid.bose_bmap.event.external.scan;

/**
 * Scan notify event. Carries no data.
 */
public class ScanNotifyEvent {
}
