/*
 * Empty marker event that implements SubTag and ExtTag and holds no state.
 */
package io.intrepid.bose_bmap.event.external.control;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.commands.tags.SubTag;

public final class ControlNoOpEvent implements SubTag, ExtTag {
}
