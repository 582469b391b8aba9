/*
 * Callbacks to show or hide connecting progress and to set per-device text.
 */
package com.tellalin.bmap.ui.devices3;

public interface ConnectNewDeviceView {

    void showConnecting();

    void hideConnecting();

    void setupConnectNewDeviceText(String deviceName);
}
