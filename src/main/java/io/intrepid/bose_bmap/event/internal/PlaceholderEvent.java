/*
 * Empty event type whose class alone identifies it to bus subscribers.
 */
package io.intrepid.bose_bmap.event.internal;

public class PlaceholderEvent {
}
