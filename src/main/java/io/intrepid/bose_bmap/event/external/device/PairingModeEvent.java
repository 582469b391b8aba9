/*
 * Event carrying a single flag for whether pairing mode is enabled. The flag is set once through
 * the constructor, and toString reports it.
 */
package io.intrepid.bose_bmap.event.external.device;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;

public class PairingModeEvent extends BaseExternalEvent implements ExtTag {

    private boolean pairingModeEnabled;

    public PairingModeEvent(boolean pairingModeEnabled){
        this.pairingModeEnabled = pairingModeEnabled;
    }

    public boolean isPairingModeEnabled() {
        return pairingModeEnabled;
    }

	@Override
	public String toString() {
		return "PairingModeEvent{" +
				"pairingModeEnabled=" + pairingModeEnabled +
				'}';
	}
}
