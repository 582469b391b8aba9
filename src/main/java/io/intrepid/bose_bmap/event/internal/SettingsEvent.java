/*
 * Empty event type whose class alone is what subscribers match on.
 */
package io.intrepid.bose_bmap.event.internal;

public class SettingsEvent {
}
