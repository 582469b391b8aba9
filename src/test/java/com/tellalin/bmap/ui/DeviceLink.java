package com.tellalin.bmap.ui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.os.Looper;

import com.tellalin.bmap.rx.BmapManager;
import com.tellalin.bosehear.Screens;

import io.intrepid.bose_bmap.ble.ConnectionManager;
import io.intrepid.bose_bmap.model.BmapConnection;
import io.intrepid.bose_bmap.service.BluetoothService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInDevice;

/**
 * Test set-up shared by the ui job tests: the phone's permissions and location, the device
 * stand-in, and the library's BluetoothService created by the host from the intent that
 * BmapManager.start sent.
 */
public final class DeviceLink {
    private static ServiceController<BluetoothService> bluetoothService;
    private static boolean hubStarted;
    private static int serviceStarts;

    private DeviceLink() {
    }

    public static StandInDevice attachDevice() {
        Application app = RuntimeEnvironment.getApplication();
        // Each test has a new Application, as a new process would; the library's process-wide BLE
        // client, made once per process from the first Application, is made again for it.
        ReflectionHelpers.setStaticField(ConnectionManager.class, "bleClient", null);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.READ_PHONE_STATE);
        LocationManager lm = app.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        return StandInDevice.attach(app);
    }

    /**
     * The notifiers open the app's launch screen; where the manifest names none yet, the library's
     * test screen stands as the launcher.
     */
    public static void ensureLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        if (pm.getLaunchIntentForPackage(app.getPackageName()) == null) {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = app.getPackageName();
            info.activityInfo.name = "io.intrepid.bose_bmap.TestActivity";
            shadowOf(pm).addResolveInfoForIntent(launch, info);
        }
    }

    /**
     * Delivers a broadcast to the receivers the manifest declares for it, as the host does (this
     * Robolectric registers no manifest receivers with the binary resources).
     */
    public static void deliverToManifestReceivers(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        Intent query = new Intent(intent).setPackage(app.getPackageName());
        for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(query, 0)) {
            try {
                BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(info.activityInfo.name)
                        .getDeclaredConstructor().newInstance();
                receiver.onReceive(app, intent);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The phone's Bluetooth stack offers a profile proxy to every caller, also after one of them
     * closed its own; Robolectric's adapter drops a proxy once it is closed, so it is offered again
     * on each close.
     */
    public static void offerProfile(final int profile, final BluetoothProfile proxy) {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setProfileProxy(profile, proxy);
        adapter.getProfileProxy(RuntimeEnvironment.getApplication(), new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int p, BluetoothProfile connected) {
            }

            @Override
            public void onServiceDisconnected(int p) {
                offerProfile(profile, proxy);
            }
        }, profile);
    }

    /**
     * Runs the services the app asked the host to start (the library's BluetoothService among
     * them): the first start creates the service, a later one hands its intent to the running one.
     */
    public static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (BluetoothService.class.getName().equals(intent.getComponent().getClassName())) {
                if (bluetoothService == null) {
                    bluetoothService = Robolectric.buildService(BluetoothService.class, intent).create();
                }
                bluetoothService.withIntent(intent).startCommand(0, ++serviceStarts);
            }
        }
    }

    /**
     * Ends what a test set up, so the next test in this JVM starts from a phone without a device:
     * the stand-in goes, the app's hub start is matched by its stop (and its cached and sticky
     * events are dropped), and the host destroys the library's service.
     */
    public static void release(StandInDevice device) {
        if (device != null) {
            device.turnOff();
            Screens.waitFor(() -> BmapConnection.getActiveConnectedDevice() == null, 5000, 0);
            device.detach();
        }
        // Screens.close ends every hub start left, this one's too.
        java.util.concurrent.atomic.AtomicInteger starts = ReflectionHelpers.getField(BmapManager.get(), "startCount");
        if (hubStarted && starts.get() > 0) {
            BmapManager.get().stop();
            BmapManager.get().reset();
        }
        hubStarted = false;
        if (bluetoothService != null) {
            bluetoothService.destroy();
            bluetoothService = null;
            serviceStarts = 0;
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the hub as the app does and waits until the stand-in is the active device. */
    public static boolean connect() {
        BmapManager.get().start(RuntimeEnvironment.getApplication());
        hubStarted = true;
        runStartedServices();
        BmapManager.get().setScanEnabled(true);
        return Screens.waitFor(() -> BmapConnection.getActiveConnectedDevice() != null, 10000, 0);
    }
}
