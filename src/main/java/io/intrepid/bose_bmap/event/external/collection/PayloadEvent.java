/*
 * Event holding a single raw byte. The byte is set once at construction and returned unchanged by
 * getPayload.
 */
package io.intrepid.bose_bmap.event.external.collection;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;

public class PayloadEvent extends BaseExternalEvent implements ExtTag {
    private final byte payload;

    public PayloadEvent(byte payload) {
        this.payload = payload;
    }

    public byte getPayload() {
        return payload;
    }
}
