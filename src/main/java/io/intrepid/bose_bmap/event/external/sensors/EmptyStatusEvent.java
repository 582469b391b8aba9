/*
 * Event type with no fields; which class it is is its only information.
 */
package io.intrepid.bose_bmap.event.external.sensors;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;

public class EmptyStatusEvent extends BaseExternalEvent implements ExtTag {
}
