package io.intrepid.bose_bmap.event.external.location;

/**
 * Location services were switched off. Posted by LocationModeReceiver.
 */
public class LocationDisabledEvent {
}
