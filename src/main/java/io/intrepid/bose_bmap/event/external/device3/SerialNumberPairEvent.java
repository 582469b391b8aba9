/*
 * Collects serial number events into a master slot and a puppet slot, chosen by port number. Both
 * slots start null and fill only as setSerialNumberEvent is called.
 */
package io.intrepid.bose_bmap.event.external.device3;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;

public class SerialNumberPairEvent extends BaseExternalEvent implements ExtTag {
    private SerialNumberEvent masterSerialNumberEvent;
    private SerialNumberEvent puppetSerialNumberEvent;

    public void setSerialNumberEvent(SerialNumberEvent serialNumberEvent){
        // Port 0 goes to master and every other port, negative ones included, goes to puppet; a
        // later event for the same slot replaces the earlier one. A null argument throws
        // NullPointerException here.
        if (serialNumberEvent.getPortNumber() == 0) {
            masterSerialNumberEvent = serialNumberEvent;
        } else {
            puppetSerialNumberEvent = serialNumberEvent;
        }
    }

    public SerialNumberEvent getMasterSerialNumberEvent() {
        return masterSerialNumberEvent;
    }

    public SerialNumberEvent getPuppetSerialNumberEvent() {
        return puppetSerialNumberEvent;
    }
}
