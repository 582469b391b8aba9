package io.intrepid.bose_bmap.event.external.filtered;

/**
 * Marks the events after which the app checks its start conditions again (location services
 * switched on or off).
 */
public interface FilteredEvent {
}
