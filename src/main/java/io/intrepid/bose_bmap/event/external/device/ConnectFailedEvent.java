/*
 * Event for a failed connection. It holds the MAC bytes, a general BMAP error and a
 * device-management connection error, all stored as given without checks.
 */
package io.intrepid.bose_bmap.event.external.device;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.model.BmapPacket;
import io.intrepid.bose_bmap.model.factories.DeviceManagementPackets;

import java.util.Arrays;

public class ConnectFailedEvent implements ExtTag {

    private byte[] macAddress;
    private BmapPacket.ERROR error;
    private DeviceManagementPackets.ConnectionError functionBlockError;

	public ConnectFailedEvent(byte []macAddress, BmapPacket.ERROR error, DeviceManagementPackets.ConnectionError functionBlockError) {
        // Keeps the caller's array reference rather than a copy, so later writes to that array, or
        // to the one getMacAddress returns, show up here.
        this.macAddress = macAddress;
        this.error = error;
        this.functionBlockError = functionBlockError;
	}

    public byte[] getMacAddress() {
        return macAddress;
    }

    public BmapPacket.ERROR getError() { return error; }

    public DeviceManagementPackets.ConnectionError getFunctionBlockError() { return functionBlockError; }

	@Override
	public String toString() {
		// Prints the MAC bytes and error but leaves out functionBlockError. error.toString() needs
		// a non-null error or it throws NullPointerException.
		return "ConnectFailedEvent{" +
				"macAddress=" + Arrays.toString(macAddress) +
				"error=" + error.toString() +
				"}";
	}
}
