package com.tellalin.bosehear.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.tellalin.bmap.rx.BmapConnectedDeviceManager;
import com.tellalin.bmap.rx.hearing.HearingAssistanceConfig;
import com.tellalin.bmap.ui.DeviceLink;
import com.tellalin.bmap.ui.service.BoostService;
import com.tellalin.bosehear.Screens;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import rx.Subscription;
import standin.StandInDevice;

/**
 * Opens the home screen as the connect screens do: once the library reports the stand-in
 * connected, with the presets of the device's first hearing config.
 */
final class HomeScreen {
    final StandInDevice device;
    final ActivityController<ConnectedToHeadphoneActivity> controller;
    final ConnectedToHeadphoneActivity activity;
    /** The host that started the screen, when the test moves on to the screens it opens. */
    final Screens screens;
    private final ServiceController<BoostService> boostService;

    private HomeScreen(StandInDevice device, Screens screens) {
        this.device = device;
        assertTrue(DeviceLink.connect());
        AtomicReference<HearingAssistanceConfig> config = new AtomicReference<>();
        Subscription s = BmapConnectedDeviceManager.getActiveManager().observeDeviceState().take(1).subscribe(config::set);
        assertTrue(Screens.waitFor(() -> config.get() != null, 5000, 0));
        s.unsubscribe();
        // The host binds the boost service the screen asks for once the device is attached.
        boostService = Robolectric.buildService(BoostService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), BoostService.class),
                boostService.get().onBind(new Intent()));
        Intent intent = ConnectedToHeadphoneActivity.createIntent(RuntimeEnvironment.getApplication(), config.get().getPresets());
        this.screens = screens;
        if (screens == null) {
            controller = Robolectric.buildActivity(ConnectedToHeadphoneActivity.class, intent);
            activity = controller.setup().get();
        } else {
            controller = null;
            activity = (ConnectedToHeadphoneActivity) screens.launch(ConnectedToHeadphoneActivity.class, intent);
        }
        // The presenter asks for the device's settings once it starts; the screen is enabled by them.
        assertTrue(Screens.waitFor(() -> activity.disableOverlayView.getVisibility() != android.view.View.VISIBLE, 5000, 0));
    }

    static HomeScreen open(StandInDevice device) {
        return new HomeScreen(device, null);
    }

    static HomeScreen open(StandInDevice device, Screens screens) {
        return new HomeScreen(device, screens);
    }

    /** Lets timers and animations run on the main looper. */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    void close() {
        if (screens != null) {
            screens.close();
        } else {
            controller.pause().stop().destroy();
        }
        boostService.destroy();
    }
}
