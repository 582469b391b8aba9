/*
 * Shows read-only device details (original name, firmware version, serial number and manufacturing
 * date) taken from the presenter. loadSettings binds the four preferences by key and then calls
 * setFitAlgorithmEnabled with the presenter's connection state. When that flag is true, the method
 * fills the summaries and enables the rows the presenter has data for. When it is false, it goes
 * through onSettingsReady, which greys out all four rows. A screen-view event is logged each time
 * the fragment starts.
 */
package com.tellalin.bosehear.settings;

import android.support.v7.preference.Preference;

import com.tellalin.bmap.rx.logging.EventLogger;
import com.tellalin.bosehear.R;

public class ProductDetailsFragment extends BaseSettingsFragment {
    /**
     * These four fields stay null until loadSettings runs, and setFitAlgorithmEnabled checks
     * originalNamePreference alone as the sign that all of them are bound.
     */
    Preference firmwareVersionPreference;
    Preference serialNumberPreference;
    Preference originalNamePreference;
    Preference manufacturingDatePreference;

    @Override
    public void onStart() {
        super.onStart();
        EventLogger.get().logEventWithLabel(null, "Product Details");
    }


    @Override
    protected void loadSettings() {
        firmwareVersionPreference  = findPreference(getString(R.string.pref_firmware_version));
        serialNumberPreference = findPreference(getString(R.string.pref_serial_number));
        originalNamePreference = findPreference(getString(R.string.pref_original_name));
        manufacturingDatePreference = findPreference(getString(R.string.pref_date_manufacturing));
        // Passing the connection state means a disconnected device leaves every row disabled as
        // soon as the screen loads.
        setFitAlgorithmEnabled(getPresenter().isConnected());
    }

    @Override
    public void setFitAlgorithmEnabled(boolean enable) {
        // A call that arrives before loadSettings finds nothing bound, so it returns without
        // touching any row.
        if(originalNamePreference == null) {
            return;
        }

        if(getPresenter() == null) {
            return;
        }

        if(!enable) {
            onSettingsReady();
        }else {
            originalNamePreference.setSummary(getPresenter().getOriginalName());
            originalNamePreference.setEnabled(true);
            // The firmware and serial rows change only when the presenter reports their data;
            // otherwise they keep whatever enabled state and summary they already had.
            if (getPresenter().hasFirmwareVersion()) {
                firmwareVersionPreference.setSummary(getPresenter().getFirmwareVersion());
                firmwareVersionPreference.setEnabled(true);
            }

            if (getPresenter().hasSerialNumber()) {
                serialNumberPreference.setSummary(getPresenter().getSerialNumber());
                serialNumberPreference.setEnabled(true);
                // The manufacturing date has no check of its own and is shown under the same
                // condition as the serial number.
                manufacturingDatePreference.setSummary(getPresenter().getManufacturingDate());
                manufacturingDatePreference.setEnabled(true);
            }
        }
    }

    @Override
    protected void onSettingsReady() {
        this.firmwareVersionPreference.setEnabled(false);
        this.serialNumberPreference.setEnabled(false);
        this.originalNamePreference.setEnabled(false);
        this.manufacturingDatePreference.setEnabled(false);
    }
}
