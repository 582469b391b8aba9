package io.intrepid.bose_bmap.service;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import com.tellalin.bosehear.Screens;

import io.intrepid.bose_bmap.ble.ConnectionManager;
import io.intrepid.bose_bmap.event.BusManager;
import io.intrepid.bose_bmap.model.enums.BoseProductId;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInDevice;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the library's tests share: the phone's permissions and location, the stand-in device, the
 * library's BluetoothService started with the extras the app's BmapManager passes, and a recorder
 * of every event on the library's normal bus. A test holds it as its @Rule: set up before each
 * test, torn down after.
 */
public final class Rig extends ExternalResource {
    public final Application context = RuntimeEnvironment.getApplication();
    public final EventBus bus = BusManager.getInstance().getNormalBus();
    public final List<Object> events = new ArrayList<>();
    public StandInDevice device;
    /** Set by virtualTime(): the library's computation-scheduler timers then run on this clock. */
    public TestScheduler clock;
    private ServiceController<BluetoothService> service;

    /** Records everything posted on the bus (EventBus delivers each event to Object subscribers). */
    @Subscribe(sticky = true)
    public void onEvent(Object event) {
        synchronized (events) {
            events.add(event);
        }
    }

    @Override
    protected void before() {
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN);
        ShadowLocationManager location = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        location.setLocationEnabled(true);
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        bus.removeAllStickyEvents();
        // The library keeps its LE client for the process; each test is a new process to Android.
        ReflectionHelpers.setStaticField(ConnectionManager.class, "bleClient", null);
        device = StandInDevice.attach(context);
        bus.register(this);
    }

    /** Puts the library's timers (Rx computation scheduler) on a clock the test advances. */
    public void virtualTime() {
        clock = new TestScheduler();
        // Starts at the wall clock's time: the LE client reads it to pace scans.
        clock.advanceTimeTo(System.currentTimeMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
    }

    public void advance(long ms) {
        clock.advanceTimeBy(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
        idle();
    }

    /** Starts the service as BmapManager.Default.startBluetoothService does. */
    public BluetoothService startService() {
        Intent intent = new Intent(context, BluetoothService.class);
        intent.putExtra("INDEX_FILE_CONFIGURATION_EXTRA", 0);
        intent.putExtra("ONLY_CONNECTION_ALLOWED_PRODUCT_IDS_EXTRA", EnumSet.of(BoseProductId.STETSON));
        intent.putExtra("STOP_SELF_ON_APP_REMOVED_IDS_EXTRA", false);
        return startService(intent);
    }

    /** Runs the service as the system does for a start intent (Robolectric only records it). */
    public BluetoothService startService(Intent intent) {
        service = Robolectric.buildService(BluetoothService.class, intent).create().startCommand(0, 1);
        idle();
        return service.get();
    }

    /** The app's scan request (BmapManager.Default.dispatchScanRequest). */
    public void scan() {
        bus.postSticky(new io.intrepid.bose_bmap.event.external.scan.ScanFlags());
    }

    public <T> List<T> all(Class<T> type) {
        List<T> out = new ArrayList<>();
        synchronized (events) {
            for (Object e : events) {
                if (type.isInstance(e)) {
                    out.add(type.cast(e));
                }
            }
        }
        return out;
    }

    public <T> T first(Class<T> type) {
        List<T> all = all(type);
        return all.isEmpty() ? null : all.get(0);
    }

    /** Waits for an event of this type (idling the main looper); null after the timeout. */
    public <T> T await(Class<T> type, long ms) {
        awaitTrue(() -> first(type) != null, ms);
        return first(type);
    }

    /** Waits until the condition holds, running the virtual clock's due timers and idling the main looper. */
    public boolean awaitTrue(BooleanSupplier condition, long ms) {
        return Screens.waitFor(() -> {
            if (clock != null) {
                clock.triggerActions();
            }
            return condition.getAsBoolean();
        }, ms, 0);
    }

    public void clearEvents() {
        synchronized (events) {
            events.clear();
        }
    }

    public static void idle() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ShadowLooper.idleMainLooper();
        }
    }

    @Override
    protected void after() {
        if (bus.isRegistered(this)) {
            bus.unregister(this);
        }
        if (service != null) {
            service.destroy();
        }
        if (device != null) {
            device.detach();
        }
        bus.removeAllStickyEvents();
        RxJavaHooks.setOnComputationScheduler(null);
    }
}
