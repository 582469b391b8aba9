/*
 * Forwards a tap on a paired-device row to the presenter: the adapter calls onDeviceClicked, and
 * this handler passes the same device straight to PairedDevicesPresenter.onDeviceSelected, keeping
 * no state of its own.
 */
package com.tellalin.bosehear.settings.connections;

import com.tellalin.bmap.ui.devices2.PairedDevice;
import com.tellalin.bmap.ui.devices3.PairedDevicesPresenter;

final class PairedDeviceClickHandler implements PairedDevicesAdapter.DeviceClickListener {

  private final PairedDevicesPresenter presenter;

  private PairedDeviceClickHandler(PairedDevicesPresenter presenter) {
    this.presenter = presenter;
  }

  static PairedDevicesAdapter.DeviceClickListener create(PairedDevicesPresenter presenter) {
    return new PairedDeviceClickHandler(presenter);
  }

  @Override
  public void onDeviceClicked(PairedDevice pairedDevice) {
    this.presenter.onDeviceSelected(pairedDevice);
  }

}
