/*
 * Event carrying a serial number together with the port it belongs to; SerialNumberPairEvent uses
 * that port to file it as master or puppet.
 */
package io.intrepid.bose_bmap.event.external.device3;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;

public class SerialNumberEvent extends BaseExternalEvent implements ExtTag {
    private String serialNumber;
    private int portNumber;

    @Deprecated
    public SerialNumberEvent(String serialNumber) {
        // The port defaults to 0, which SerialNumberPairEvent routes into its master slot.
        this(0, serialNumber);
    }

    public SerialNumberEvent(int portNumber, String serialNumber) {
        this.serialNumber = serialNumber;
        this.portNumber = portNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public int getPortNumber(){
        return portNumber;
    }

    @Override
    public String toString() {
        // The port is printed in quotes as well, so port 1 appears as port='1'.
        return "SerialNumberEvent{" +
                "serialNumber='" + serialNumber + '\'' +
                "port='" + portNumber + '\'' +
                '}';
    }
}
