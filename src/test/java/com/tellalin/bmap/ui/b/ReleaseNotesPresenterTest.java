package com.tellalin.bmap.ui.b;

import com.tellalin.bmap.rx.BmapManager;
import com.tellalin.bmap.rx.firmware.FirmwareTransferState;
import com.tellalin.bmap.rx.service.FirmwareRig;
import com.tellalin.bmap.ui.util.HtmlUtils;
import com.tellalin.bosehear.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.FirmwareServer;

import static org.junit.Assert.assertEquals;

/**
 * Job: release notes. The notes the server serves reach the app with the update ready to install;
 * the presenter turns them, with the stylesheet the screen uses, into the text the screen shows (the
 * releases newer than the installed one), and "update now" warns below 50 % battery.
 */
@RunWith(RobolectricTestRunner.class)
public class ReleaseNotesPresenterTest {
    private FirmwareRig rig;
    private ReleaseNotesPresenter presenter;

    static class Screen implements ReleaseNotesPresenter.ReleaseNotesView {
        final List<String> calls = new CopyOnWriteArrayList<>();

        @Override public void showBatteryWarning() { calls.add("battery warning"); }
        @Override public void hideBatteryWarning() { calls.add("no warning"); }
        @Override public void setUpdateNowButtonEnabled(boolean enabled) { calls.add("update now " + enabled); }
        @Override public void showError() { calls.add("error"); }
        @Override public void registerManager(BmapManager manager) { manager.start(FirmwareRigHolder.app); }
        @Override public void removeTask(Runnable task) { }
        @Override public void postTaskDelayed(Runnable task, long delay) { }
        @Override public void unregisterManager(BmapManager manager) { manager.stop(); }
    }

    /** The screen starts the hub with its own context, as the update screen does. */
    static final class FirmwareRigHolder {
        static android.content.Context app;
    }

    @After
    public void tearDown() {
        if (presenter != null) {
            presenter.stop();
        }
        if (rig != null) {
            rig.close();
        }
    }

    @Test
    public void notesFromTheServerBecomeTheScreenTextAndLowBatteryWarns() throws Exception {
        rig = new FirmwareRig("1.2.3");
        FirmwareRigHolder.app = rig.app;
        rig.device.getState().setBatteryLevel(40);
        rig.startHub();
        FirmwareTransferState ready = rig.transferUpdate();

        Screen screen = new Screen();
        presenter = new ReleaseNotesPresenter(screen);
        presenter.start();
        String html = presenter.transformReleaseNotes(rig.app.getString(R.string.firmware_release_notes_xslt),
                ready.getReleaseNotes());
        String text = HtmlUtils.fromHtml(html, 4).toString();
        assertEquals(FirmwareServer.releaseNotes(), ready.getReleaseNotes());
        // Only the releases after the installed 1.2.3, line by line as the screen shows them.
        List<String> lines = new ArrayList<>();
        for (String line : text.split("\n")) {
            if (!line.trim().isEmpty()) {
                lines.add(line.trim());
            }
        }
        assertEquals(Arrays.asList("2.0.0", "Clearer speech in noisy places", "Longer battery life"), lines);

        // "Update now" at 40 %: warned; at 50 %: no warning.
        presenter.disconnect();
        FirmwareRig.await(10_000, () -> screen.calls.contains("battery warning"), "battery warning");
        rig.device.getState().setBatteryLevel(50);
        presenter.disconnect();
        FirmwareRig.await(10_000, () -> screen.calls.contains("no warning"), "no warning");
        assertEquals("[update now true, battery warning, no warning]", screen.calls.toString());
    }
}
