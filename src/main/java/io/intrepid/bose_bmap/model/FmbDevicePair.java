/*
 * Groups the two FindMyBoseDevice entries of a device pair for the find-my-device API. The master
 * is built from a ConnectedBoseDevice at construction. The puppet is created later from just a MAC
 * address and borrows the master's identity, and the lookup and list methods work over both slots.
 */
package io.intrepid.bose_bmap.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *  This class represents a device pair for the find-my-device API.
 *  It contains the master and puppet devices.
 */
public class FmbDevicePair implements Serializable {

    @SerializedName("masterFmbDevice") private FindMyBoseDevice masterFmbDevice;

    @SerializedName("puppetFmbDevice") private FindMyBoseDevice puppetFmbDevice;

    public FmbDevicePair(ConnectedBoseDevice connectedBoseDevice) {

        masterFmbDevice = new FindMyBoseDevice(connectedBoseDevice, FindMyBoseDevice.DeviceRole.MASTER);
        //puppet stays null until setPuppetFmbDevice is called
    }

    public FindMyBoseDevice getMasterFmbDevice() {
        return masterFmbDevice;
    }

    public FindMyBoseDevice getPuppetFmbDevice() {
        return puppetFmbDevice;
    }

    /**
     * Replaces any earlier puppet. Only the MAC comes from the caller; name, product ID and
     * variant are copied from the master, so both entries report the same model.
     */
    public void setPuppetFmbDevice(String puppetFmbDeviceMacAddress) {
        puppetFmbDevice = new FindMyBoseDevice(puppetFmbDeviceMacAddress, masterFmbDevice.getDeviceName(), masterFmbDevice.getBoseProductId(), masterFmbDevice.getProductVariant(), FindMyBoseDevice.DeviceRole.PUPPET);
    }

    /**
     * Exact, case-sensitive string match on the formatted MAC. The master is checked first, and
     * null comes back if neither entry matches.
     */
    public FindMyBoseDevice findByMacAddress(String macAddress) {
        if (masterFmbDevice != null && masterFmbDevice.getFormattedMacAddress().equals(macAddress)) {
            return masterFmbDevice;
        }
        if (puppetFmbDevice != null && puppetFmbDevice.getFormattedMacAddress().equals(macAddress)) {
            return puppetFmbDevice;
        }
        return null;
    }

    /**
     * Always holds two entries. The puppet slot is null until setPuppetFmbDevice has run, and the
     * same holds for the puppet-first list below.
     */
    public List<FindMyBoseDevice> getComponentDevicesListMasterFirst() {
        List<FindMyBoseDevice> l = new ArrayList<>();
        l.add(masterFmbDevice);
        l.add(puppetFmbDevice);
        return l;
    }

    public List<FindMyBoseDevice> getComponentDevicesListPuppetFirst() {
        List<FindMyBoseDevice> l = new ArrayList<>();
        l.add(puppetFmbDevice);
        l.add(masterFmbDevice);
        return l;
    }
}
