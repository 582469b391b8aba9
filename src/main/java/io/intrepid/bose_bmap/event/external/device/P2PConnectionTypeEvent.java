/*
 * Event holding one P2PMode value given at construction. getP2PConnectionType returns it
 * unchanged, and null is accepted because nothing checks it.
 */
package io.intrepid.bose_bmap.event.external.device;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;
import io.intrepid.bose_bmap.model.enums.P2PMode;

public class P2PConnectionTypeEvent extends BaseExternalEvent implements ExtTag {

    private P2PMode p2pConnectionType;

    public P2PConnectionTypeEvent(P2PMode p2pConnectionType) {
        this.p2pConnectionType = p2pConnectionType;
    }

    public P2PMode getP2PConnectionType() {
        return p2pConnectionType;
    }
}
