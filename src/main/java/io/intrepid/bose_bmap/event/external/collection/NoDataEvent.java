/*
 * Event with no fields of its own. Its type alone carries the meaning, beyond what
 * BaseExternalEvent provides.
 */
package io.intrepid.bose_bmap.event.external.collection;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;

public class NoDataEvent extends BaseExternalEvent implements ExtTag {
    public NoDataEvent() {
        // intended blank
    }
}
