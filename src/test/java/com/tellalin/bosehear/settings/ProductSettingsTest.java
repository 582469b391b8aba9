package com.tellalin.bosehear.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.SwitchPreferenceCompat;

import com.tellalin.bmap.ui.DeviceLink;
import com.tellalin.bmap.ui.service.BoostService;
import com.tellalin.bosehear.R;
import com.tellalin.bosehear.ScreenHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandInDevice;

@RunWith(RobolectricTestRunner.class)
public class ProductSettingsTest {
    private StandInDevice device;
    private ActivityController<SettingsActivity> controller;
    private final ScreenHost host = new ScreenHost();

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        host.end();
        DeviceLink.release(device);
    }

    @Test
    public void voicePromptSwitchReachesDevice() {
        DeviceLink.ensureLauncher();
        device = DeviceLink.attachDevice();
        assertTrue(DeviceLink.connect());
        host.bindable(BoostService.class);
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity activity = controller.get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentByTag("SETTINGS_FRAGMENT");
        assertNotNull(fragment);
        SwitchPreferenceCompat voice = (SwitchPreferenceCompat) fragment.findPreference(activity.getString(R.string.pref_voice_prompt_switch));
        assertTrue(DeviceLink.waitFor(voice::isEnabled, 5000));
        boolean before = device.getState().isVoicePromptsEnabled();
        assertEquals(before, voice.isChecked());
        voice.performClick();
        assertTrue(DeviceLink.waitFor(() -> device.getState().isVoicePromptsEnabled() != before, 5000));
    }
}
