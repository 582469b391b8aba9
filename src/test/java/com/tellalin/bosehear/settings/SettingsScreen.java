package com.tellalin.bosehear.settings;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.tellalin.bmap.ui.DeviceLink;
import com.tellalin.bmap.ui.service.BoostService;
import com.tellalin.bosehear.ScreenHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.StandInDevice;

/** The settings screen as the drawer opens it, with the device stand-in connected. */
final class SettingsScreen {
    final StandInDevice device;
    final ActivityController<SettingsActivity> controller;
    final SettingsActivity activity;
    private final ScreenHost host = new ScreenHost();

    SettingsScreen() {
        DeviceLink.ensureLauncher();
        device = DeviceLink.attachDevice();
        assertTrue(DeviceLink.connect());
        host.bindable(BoostService.class);
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        activity = controller.get();
    }

    PreferenceFragmentCompat fragment() {
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentByTag("SETTINGS_FRAGMENT");
        assertNotNull(fragment);
        return fragment;
    }

    /** The row under this key, once the device's state has enabled it. */
    @SuppressWarnings("unchecked")
    <P extends Preference> P enabled(int keyRes) {
        Preference preference = fragment().findPreference(activity.getString(keyRes));
        assertNotNull(preference);
        assertTrue(DeviceLink.waitFor(preference::isEnabled, 5000));
        return (P) preference;
    }

    void close() {
        controller.pause().stop().destroy();
        host.end();
        DeviceLink.release(device);
    }
}
