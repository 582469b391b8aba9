package com.tellalin.bmap.rx.service;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import com.tellalin.bmap.rx.BmapManager;
import com.tellalin.bmap.rx.condition.Condition;
import com.tellalin.bmap.rx.firmware.FirmwareTransferState;
import com.tellalin.bmap.rx.util.NotificationHelper;

import io.intrepid.bose_bmap.ble.ConnectionManager;
import io.intrepid.bose_bmap.event.BusManager;
import io.intrepid.bose_bmap.model.BmapConnection;
import io.intrepid.bose_bmap.model.ConnectedBoseDevice;
import io.intrepid.bose_bmap.model.enums.IndexFileConfiguration;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import rx.Subscription;
import standin.FirmwareServer;
import standin.StandInDevice;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the firmware tests share: the firmware server stand-in the index setting points at, the device
 * stand-in, and the services the app starts, run the way the host runs them (one instance per service
 * class).
 */
public final class FirmwareRig {

    /**
     * A host Application that is a Condition, as the app's own is (it counts started screens); here
     * the test says whether the app is in the foreground.
     */
    public static class HostApp extends Application implements Condition {
        public static volatile boolean foreground;

        @Override
        public boolean isSatisfied() {
            return foreground;
        }
    }

    public final Application app = RuntimeEnvironment.getApplication();
    public final FirmwareServer server;
    public final StandInDevice device;
    private final Map<Class<?>, ServiceController<? extends Service>> services = new LinkedHashMap<>();

    /** Server up, index setting pointed at it, device attached with the given firmware version. */
    public FirmwareRig(String deviceFirmwareVersion) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        NotificationHelper.createNotificationChannels(app);
        // The library keeps its LE client and sticky events for the process; each test is a new
        // process to Android.
        ReflectionHelpers.setStaticField(ConnectionManager.class, "bleClient", null);
        BusManager.getInstance().getNormalBus().removeAllStickyEvents();
        EventBus.getDefault().removeAllStickyEvents();

        server = new FirmwareServer(0);
        System.setProperty(IndexFileConfiguration.INDEX_URL_PROPERTY, server.getIndexUrl());
        device = StandInDevice.attach(app);
        device.getState().setFirmwareVersion(deviceFirmwareVersion);
    }

    /** Runs the services the app has asked to start, as the host does (a running one gets the new start). */
    public void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                start(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <S extends Service> S start(Class<S> type, Intent intent) {
        ServiceController<S> controller = (ServiceController<S>) services.get(type);
        if (controller != null && shadowOf(controller.get()).isStoppedBySelf()) {
            // the host has ended a service that stopped itself; a new start makes a new one
            controller.destroy();
            controller = null;
        }
        if (controller == null) {
            controller = Robolectric.buildService(type, intent).create();
            services.put(type, controller);
        } else {
            controller.withIntent(intent);
        }
        controller.startCommand(0, 1);
        S service = controller.get();
        if (shadowOf(service).isStoppedBySelf()) {
            // the host ends a service that stopped itself
            controller.destroy();
            services.remove(type);
        }
        return service;
    }

    /** Whether the app has started this service and it has not stopped. */
    public boolean isRunning(Class<? extends Service> type) {
        return services.containsKey(type);
    }

    /** The running instance of a service the app started. */
    public <S extends Service> S service(Class<S> type) {
        return type.cast(services.get(type).get());
    }

    /** Starts the app's device hub (as the app does in the foreground) and the service it starts. */
    public void startHub() {
        BmapManager.get().start(app);
        runStartedServices();
    }

    /**
     * The hub scans and links to the device (on); the library finds the newer release, downloads it
     * and sends it to the device, which validates it. Returns the app's state that carries the
     * release notes (the update is ready to install).
     */
    public FirmwareTransferState transferUpdate() {
        List<FirmwareTransferState> states = new CopyOnWriteArrayList<>();
        Subscription subscription = BmapManager.get().observeType(FirmwareTransferState.class)
                .filter(FirmwareTransferState::isFailed).subscribe(states::add);
        try {
            device.turnOn();
            BmapManager.get().setScanEnabled(true);
            await(30_000, () -> !states.isEmpty(), "update ready to install");
            return states.get(0);
        } finally {
            subscription.unsubscribe();
        }
    }

    public static ConnectedBoseDevice active() {
        return BmapConnection.getActiveConnectedDevice();
    }

    /** Idles the main looper, its clock keeping up with real time, until the condition holds. */
    public static void await(long timeoutMs, BooleanSupplier condition, String what) {
        long start = System.currentTimeMillis();
        long end = start + timeoutMs;
        long last = start;
        while (!condition.getAsBoolean()) {
            long now = System.currentTimeMillis();
            if (now > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper(Math.max(1, now - last), TimeUnit.MILLISECONDS);
            last = now;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }

    public void close() {
        device.detach();
        shadowOf(Looper.getMainLooper()).idle();
        for (ServiceController<? extends Service> controller : services.values()) {
            try {
                controller.destroy();
            } catch (RuntimeException ignored) {
                // stopped by itself already
            }
        }
        // Every start of the app's hub is matched by a stop, so the next test finds it stopped (a
        // failed test may leave starts behind).
        java.util.concurrent.atomic.AtomicInteger starts =
                ReflectionHelpers.getField(BmapManager.get(), "startCount");
        while (starts.get() > 0) {
            BmapManager.get().stop();
        }
        shadowOf(Looper.getMainLooper()).idle();
        server.close();
        ReflectionHelpers.setStaticField(ConnectionManager.class, "bleClient", null);
        System.clearProperty(IndexFileConfiguration.INDEX_URL_PROPERTY);
    }
}
