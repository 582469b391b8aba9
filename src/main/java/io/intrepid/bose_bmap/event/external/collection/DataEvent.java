/*
 * Immutable event holding an optional FragmentedData value. The no-argument constructor leaves it
 * null, so callers should check hasData before using getData.
 */
package io.intrepid.bose_bmap.event.external.collection;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;
import io.intrepid.bose_bmap.model.FragmentedData;

public class DataEvent extends BaseExternalEvent implements ExtTag {
    private final FragmentedData data;

    /**
     * Null is the only "empty" state. getData returns it unchanged.
     */
    public DataEvent() {
        this.data = null;
    }

    public DataEvent(final FragmentedData data) {
        this.data = data;
    }

    public FragmentedData getData() {
        return data;
    }

    public boolean hasData() {
        return this.data != null;
    }
}
