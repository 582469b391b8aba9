/*
 * Checks the home screen's volume and tone wheels against the attached device: values set on the
 * wheels must reach the device's state, and the screen's text must reflect what the device
 * reports. The first test steps both wheels, then mutes and unmutes. The second taps just above
 * the volume value and expects the volume to go up. Each test presets the device's state before
 * opening home and idles for a second, and HomeTesting closes home and releases the device
 * afterwards.
 */
package com.tellalin.bosehear.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.tellalin.bmap.ui.DeviceLink;
import com.tellalin.bmap.ui.widget.Wheel;
import com.tellalin.bosehear.R;
import com.tellalin.bosehear.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Home screen, world volume and tone: the wheels send the values to the device, the screen shows
 * what the device reports back, and the mute button mutes and the overlay's button unmutes.
 */
@RunWith(RobolectricTestRunner.class)
public class VolumeAndToneTest extends HomeTesting {
    @Test
    public void wheelsSetVolumeAndToneAndMuteButtonsMute() {
        device = DeviceLink.attachDevice();
        device.getState().setVolume(20);
        // Tone starts at zero, so one step down gives a negative bass value.
        device.getState().setTone(0, 0);
        home = HomeScreen.open(device);
        HomeScreen.idle(1000);

        Wheel volume = home.activity.findViewById(R.id.volume_wheel);
        Wheel tone = home.activity.findViewById(R.id.tone_wheel);
        int before = volume.getProgress();

        // step(true, false) turns the volume wheel up; the new progress is what the device must
        // then report.
        volume.step(true, false);
        int sent = volume.getProgress();
        assertTrue(sent > before);
        assertTrue(Screens.waitFor(() -> device.getState().getVolume() == sent, 5000, 10));

        // Stepping the tone wheel with false moves it below zero, which is read back as the bass
        // value.
        tone.step(false, false);
        int bass = tone.getProgress();
        assertTrue(bass < 0);
        assertTrue(Screens.waitFor(() -> device.getState().getToneLow() == bass, 5000, 10));
        TextView shown = home.activity.hearingIsDifferentText;
        // The text shows bass as a positive number: a bass of -1 appears as "Bass 1" after "World
        // volume, " and the volume sent.
        assertTrue(Screens.waitFor(() -> ("World volume, " + sent + "; Bass " + (-bass)).equals(shown.getText().toString()), 5000, 10));

        // Mute is checked both on the device and by the overlay showing; unmuting uses the
        // overlay's own button.
        home.activity.findViewById(R.id.volume_mute).performClick();
        assertTrue(Screens.waitFor(() -> device.getState().isGlobalMute(), 5000, 10));
        assertTrue(Screens.waitFor(() -> home.activity.muteOverlay.getVisibility() == View.VISIBLE, 5000, 10));
        home.activity.findViewById(R.id.unmute_button).performClick();
        assertTrue(Screens.waitFor(() -> !device.getState().isGlobalMute(), 5000, 10));
        assertTrue(Screens.waitFor(() -> home.activity.muteOverlay.getVisibility() == View.GONE, 5000, 10));
    }

    @Test
    public void tapAboveTheValueTurnsAWheelUp() {
        device = DeviceLink.attachDevice();
        device.getState().setVolume(40);
        home = HomeScreen.open(device);
        HomeScreen.idle(1000);
        // With the device's settings in, treble is labelled at the top of the tone wheel and bass
        // at the bottom.
        assertEquals("Treble", ((TextView) home.activity.findViewById(R.id.tone_label_top)).getText().toString());
        assertEquals("Bass", ((TextView) home.activity.findViewById(R.id.tone_label_bottom)).getText().toString());

        Wheel volume = home.activity.findViewById(R.id.volume_wheel);
        View value = home.activity.findViewById(R.id.volume_value_layout);
        // The wheel takes taps once the device's settings have been animated in.
        assertTrue(Screens.waitFor(() -> !(Boolean) ReflectionHelpers.getField(volume, "animating"), 5000, 10));
        int before = volume.getProgress();
        // Two pixels above the value layout's drawn top, with its translation added, is the point
        // tapped.
        float above = value.getTop() + value.getTranslationY() - 2;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, form a single tap.
        volume.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, volume.getWidth() / 2f, above, 0));
        volume.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, volume.getWidth() / 2f, above, 0));
        // Both the wheel and the device must go past the starting volume.
        assertTrue(Screens.waitFor(() -> volume.getProgress() > before && device.getState().getVolume() > before, 5000, 10));
    }
}
