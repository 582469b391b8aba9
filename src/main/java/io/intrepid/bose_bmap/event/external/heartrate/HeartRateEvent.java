/*
 * ExtTag-marked external event with no fields or methods beyond those of BaseExternalEvent.
 */
package io.intrepid.bose_bmap.event.external.heartrate;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;

public class HeartRateEvent extends BaseExternalEvent implements ExtTag {
}
