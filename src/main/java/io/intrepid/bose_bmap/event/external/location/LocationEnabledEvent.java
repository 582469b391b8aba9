package io.intrepid.bose_bmap.event.external.location;

import io.intrepid.bose_bmap.event.external.filtered.FilteredEvent;

/**
 * Location services were switched on. Posted by LocationModeReceiver.
 */
public class LocationEnabledEvent implements FilteredEvent {
}
