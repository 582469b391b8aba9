package com.tellalin.bmap.ui.widget2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;

import com.tellalin.bmap.rx.BmapManager;
import com.tellalin.bmap.rx.hearing.Presets;
import com.tellalin.bmap.ui.DeviceLink;
import com.tellalin.bosehear.Screens;

import io.intrepid.bose_bmap.model.factories.HearingAssistancePackets.Directionality;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInDevice;

/**
 * Home-screen widget: the widget service's string commands become device calls (the tab steps
 * the directionality, +/- step the world volume), and the device's replies become the widget's
 * state.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetPresenterTest {
    private StandInDevice device;

    @After
    public void tearDown() {
        DeviceLink.release(device);
    }

    @Test
    public void commandsChangeDeviceAndRepliesUpdateWidget() {
        device = DeviceLink.attachDevice();
        // From volume 20, one increase is expected to reach 25; from directionality 2, one step is
        // expected to wrap to 0.
        device.getState().setVolume(20);
        device.getState().setDirectionality(2); // FRONT
        assertTrue(DeviceLink.connect());
        // With replies 100 ms late, the directionality fetch below runs before the first fetch has
        // any answer.
        device.setReplyDelayMs(100);

        WidgetService service = new WidgetService();
        WidgetPresenter presenter = new WidgetPresenter(service);
        presenter.start();
        // Asked before the first fetch has answered: there is no directionality to show yet.
        presenter.handleCommand("_fetch_widget_directionality_");
        // Only the absence of any directionality entry is checked, so any other entry may already
        // be there.
        assertFalse(service.shown.stream().anyMatch(shown -> shown.startsWith("directionality")));
        // The first fetch of the device's settings ends with the mute state shown.
        assertTrue(Screens.waitFor(() -> service.shown.contains("muted"), 5000, 0));
        presenter.handleCommand("_fetch_widget_world_volume_");
        // Checked straight after the command with no waiting, so the value must come from what the
        // first fetch already received.
        assertEquals("volume 20", last(service.shown));

        presenter.handleCommand("_increase_world_volume_");
        // First the device's own state must change, then the widget must show the reply.
        assertTrue(Screens.waitFor(() -> device.getState().getVolume() == 25, 5000, 0));
        assertTrue(Screens.waitFor(() -> service.shown.contains("volume 25"), 5000, 0));

        presenter.handleCommand("_next_directivity_value_");
        assertTrue(Screens.waitFor(() -> device.getState().getDirectionality() == 0, 5000, 0));
        assertTrue(Screens.waitFor(() -> service.shown.contains("directionality 0"), 5000, 0));

        presenter.stop();
    }

    /**
     * Throws IndexOutOfBoundsException on an empty list; it is called only after "muted" has been
     * recorded.
     */
    private static String last(List<String> list) {
        return list.get(list.size() - 1);
    }

    /** What the widget service shows, as the widget would receive it. */
    private static final class WidgetService implements WidgetPresenter.WidgetView {
        /**
         * CopyOnWriteArrayList lets the test's contains and stream checks iterate without
         * ConcurrentModificationException even when an entry is added meanwhile.
         */
        final List<String> shown = new CopyOnWriteArrayList<>();
        /**
         * Bound to the looper of the thread that builds the view, here the test's main looper, so
         * posted tasks run only when waitFor or idle runs that looper.
         */
        private final Handler handler = new Handler();

        /**
         * The manager is started with the Application when registered and stopped when
         * unregistered.
         */
        @Override public void registerManager(BmapManager manager) { manager.start(RuntimeEnvironment.getApplication()); }
        @Override public void unregisterManager(BmapManager manager) { manager.stop(); }
        @Override public void removeTask(Runnable task) { handler.removeCallbacks(task); }
        @Override public void postTaskDelayed(Runnable task, long delay) { handler.postDelayed(task, delay); }
        /**
         * Only the fact that a state was shown is logged, not the presets themselves.
         */
        @Override public void showWidgetState(Presets presets) { shown.add("state"); }
        @Override public void showDisabled() { shown.add("disabled"); }
        @Override public void showError() { shown.add("error"); }
        @Override public void showMuted() { shown.add("muted"); }
        @Override public void showMuteState(boolean muteState) { shown.add("mute " + muteState); }
        @Override public void showBassTreble(int bassTreble) { shown.add("bass " + bassTreble); }
        @Override public void showWorldVolume(int worldVolume) { shown.add("volume " + worldVolume); }
        @Override public void showGlobalMute(int globalMuteState) { shown.add("global mute " + globalMuteState); }
        @Override public void showDirectionality(int directionality) { shown.add("directionality " + directionality); }
        @Override public void showDirectionalityMode(Directionality directionality) { shown.add("mode " + directionality.get()); }
        @Override public void showBassTrebleChange(int bassTreble) { shown.add("bass change " + bassTreble); }
        @Override public void showWorldVolumeChange(int worldVolume) { shown.add("volume change " + worldVolume); }
    }
}
