/*
 * Wraps a DiscoveredDevice for a device list and adds UI state on top of the device's own data: an
 * edit flag, pending-connection and pending-unpairing flags, and a connection override.
 * fromDeviceList filters a raw list into wrappers. Equality and hashing follow the MAC bytes, so
 * two wrappers of the same address are equal. Ordering puts paired devices before unpaired ones,
 * then connected before disconnected, then sorts by name.
 */
package com.tellalin.bmap.ui.devices2;

import io.intrepid.bose_bmap.model.DiscoveredDevice;
import io.intrepid.bose_bmap.utils.ConnectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PairedDevice implements Comparable {
  private final DiscoveredDevice device;
  /**
   * Computed once in the constructor and returned by both the getter and toString.
   */
  private final String formattedMacAddress;

  /**
   * Null until setIsConnected is called. From then on the device's own state is never consulted,
   * and clearPendingStates leaves this set.
   */
  private Boolean connectedOverride;
  private boolean editMode;
  private boolean connectionStatePending;
  private boolean unpairingPending;

  public PairedDevice(DiscoveredDevice device) {
    this.device = device;
    formattedMacAddress = ConnectionUtils.formatMacAddress(device.getMacAddress());
  }

  public String getName() {
    return device.getName();
  }

  public boolean isPaired() {
    return device.isLocalDevice();
  }

  public byte[] getMacAddress() {
    return device.getMacAddress();
  }

  public String getFormattedMacAddress() {
    return formattedMacAddress;
  }

  /**
   * Returns the state set through setIsConnected() if there is one, otherwise the device's own
   * connection state.
   */
  public boolean isConnected() {
    return connectedOverride != null ? connectedOverride : device.isConnected();
  }

  public void setIsConnected(boolean isConnected) {
    this.connectedOverride = isConnected;
  }

  /**
   * Device is paired and/or connected.
   */
  public boolean isActive() {
    return isConnected() || isPaired();
  }

  public void setInEditMode(boolean editMode) {
    this.editMode = editMode;
  }

  public boolean isInEditMode() {
    return editMode;
  }

  /**
   * A connection state change has been requested but not yet confirmed.
   */
  public boolean isConnectionStatePending() {
    return connectionStatePending;
  }

  public void setIsConnectionStateChangePending(boolean isPending) {
    this.connectionStatePending = isPending;
  }

  /**
   * Unpairing has been requested and is underway.
   */
  public boolean isUnpairingPending() {
    return unpairingPending;
  }

  public void setIsUnpairingPending(boolean isPending) {
    this.unpairingPending = isPending;
  }

  public void clearPendingStates() {
    editMode = false;
    connectionStatePending = false;
    unpairingPending = false;
  }

  @Override
  public boolean equals(Object o) {
    // Compares MAC arrays by content, not by reference, matching the Arrays.hashCode used in
    // hashCode.
    return o instanceof PairedDevice &&
        Arrays.equals(getMacAddress(), ((PairedDevice) o).getMacAddress());
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(device.getMacAddress());
  }

  public int compareDevices(PairedDevice other) {
    int immediateSortDifference = sortRank(this) - sortRank(other);
    // Equal ranks fall back to a case-insensitive name comparison. Two distinct devices with the
    // same rank and name therefore compare as 0 even though equals is false.
    return immediateSortDifference == 0 ?
        getName().compareToIgnoreCase(other.getName()) : immediateSortDifference;
  }

  private static int sortRank(PairedDevice device) {
    // Lower ranks sort first. Paired and connected gives 0, paired only 1000, connected only
    // 1000000, neither 1001000, so being paired always outweighs being connected.
    return (device.isPaired() ? 0 : 1000000) + (device.isConnected() ? 0 : 1000);
  }

  public static List<PairedDevice> fromDeviceList(List<DiscoveredDevice> devices) {
    List<PairedDevice> pairedDevices = new ArrayList<>();
    for (DiscoveredDevice device : devices) {
      // Keeps only entries whose isBoseProduct() is false and whose getInfoQueryError() is null,
      // in input order.
      if (!device.isBoseProduct() && device.getInfoQueryError() == null) {
        pairedDevices.add(new PairedDevice(device));
      }
    }
    return pairedDevices;
  }

  @Override
  public int compareTo(Object o) {
    // The raw Comparable accepts any Object, so anything other than a PairedDevice throws
    // ClassCastException here.
    return compareDevices((PairedDevice) o);
  }

  @Override
  public String toString() {
    return formattedMacAddress;
  }
}
