package com.tellalin.bmap.rx.service;

import android.content.ComponentName;
import android.content.Intent;

import com.tellalin.bmap.rx.BmapManager;
import com.tellalin.bmap.rx.presenter.OtaPresenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Subscription;
import standin.DeviceState;
import standin.FirmwareServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: install. Once the update is on the device, the updating screen binds FirmwareUpdateService,
 * whose OtaPresenter tells the device to install; the device restarts and comes back with the new
 * version. Without a charger the device refuses, and a device gone is reported as such.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateServiceTest {
    private FirmwareRig rig;

    /** What the updating screen is told, in order. */
    static class Screen implements OtaPresenter.OtaView {
        final List<String> calls = new CopyOnWriteArrayList<>();

        @Override public void showDisconnected() { calls.add("disconnected"); }
        @Override public void showError(int error) { calls.add("error " + error); }
        @Override public void showCancelled() { calls.add("cancelled"); }
        @Override public void showNoCharger() { calls.add("no charger"); }
        @Override public void registerManager(BmapManager manager) { }
        @Override public void removeTask(Runnable task) { }
        @Override public void postTaskDelayed(Runnable task, long delay) { }
        @Override public void unregisterManager(BmapManager manager) { }
    }

    @After
    public void tearDown() {
        if (rig != null) {
            rig.close();
        }
    }

    /** Runs the service as the host does for a bind, and binds the screen to it. */
    private ServiceController<FirmwareUpdateService> bind(Screen screen, Subscription[] binding) {
        ServiceController<FirmwareUpdateService> controller = Robolectric.buildService(FirmwareUpdateService.class).create();
        shadowOf(rig.app).setComponentNameAndServiceForBindService(
                new ComponentName(rig.app, FirmwareUpdateService.class), controller.get().onBind(new Intent()));
        binding[0] = FirmwareUpdateService.bind(rig.app).subscribe(connection -> connection.addListener(screen));
        return controller;
    }

    @Test
    public void installsWithChargerAndReportsNoChargerAndDisconnect() throws Exception {
        rig = new FirmwareRig("1.2.3");
        rig.startHub();
        rig.transferUpdate();
        assertEquals(DeviceState.FW_READY_FOR_RUN_UPDATE, rig.device.getState().getFirmwareUpdateState());

        // No charger: the device refuses the install; then it goes out of reach.
        rig.device.failFunction(DeviceState.FIRMWARE_UPDATE, 0x06, 17);
        Screen refused = new Screen();
        Subscription[] binding = new Subscription[1];
        ServiceController<FirmwareUpdateService> first = bind(refused, binding);
        FirmwareRig.await(10_000, () -> refused.calls.contains("no charger"), "no charger");
        rig.device.turnOff();
        FirmwareRig.await(10_000, () -> refused.calls.contains("disconnected"), "disconnected");
        binding[0].unsubscribe();
        first.destroy();
        assertEquals(0, rig.device.getState().getInstallCount());

        // With the charger: the device installs, restarts and comes back with the new version.
        rig.device.failFunction(DeviceState.FIRMWARE_UPDATE, 0x06, -1);
        rig.transferUpdate();
        Screen updating = new Screen();
        ServiceController<FirmwareUpdateService> second = bind(updating, binding);
        FirmwareRig.await(20_000, () -> updating.calls.contains("cancelled"), "device back after install");
        assertEquals(1, rig.device.getState().getInstallCount());
        assertEquals(FirmwareServer.LATEST_VERSION, FirmwareRig.active().getCurrentFirmwareVersion());
        assertEquals("[disconnected, cancelled]", updating.calls.toString());
        binding[0].unsubscribe();
        second.destroy();
    }
}
