package io.intrepid.bose_bmap.event.external.location;

/**
 * Location services were switched on. Posted by LocationModeReceiver.
 */
public class LocationEnabledEvent {
}
