/*
 * Holds process-wide BLE state and exposes device scanning. init must run first: it stores the
 * application context, the index file configuration and one RxBleClient, and later calls change
 * nothing. scan then runs an RxAndroidBle scan, keeps only results whose scan record passes
 * ScanFilter, and turns each one into a ScannedDevice through ScanResultMapper. Each instance
 * keeps its own connection state in a BehaviorSubject that starts at IDLE.
 */
package io.intrepid.bose_bmap.ble;

import android.annotation.SuppressLint;
import android.content.Context;

import com.polidea.rxandroidble.RxBleClient;
import com.polidea.rxandroidble.scan.ScanSettings;

import io.intrepid.bose_bmap.model.ScannedDevice;
import io.intrepid.bose_bmap.model.enums.IndexFileConfiguration;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import rx.Observable;

/**
 * Helper class providing interactions with underlying BLE layer
 *
 */
public class ConnectionManager {
    /**
     * Stays PRODUCTION unless the first init call supplies another value.
     */
    private static IndexFileConfiguration fileConfiguration = IndexFileConfiguration.PRODUCTION;
    private static final Map<String, ConnectionManager> instances = new HashMap<>();
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;
    private static RxBleClient bleClient;

    /**
     * Service UUID for scanning devices.
     */
    static final UUID serviceUuid = UUID.fromString("0000febe-0000-0000-0000-000000000000");
    /**
     * Characteristic UUID.
     */
    static final UUID characteristicUuid = UUID.fromString("D417C028-9818-4354-99D1-2AC09D074591");
    private org.greenrobot.eventbus.EventBus eventBus;
    /**
     * Replays its latest value, so getState returns IDLE until a new state is pushed.
     */
    private rx.subjects.BehaviorSubject<ConnectionState> stateSubject =
            rx.subjects.BehaviorSubject.create(ConnectionState.IDLE);

    /**
     * Initialize Rx Ble Connection Manager
     *
     * @param context context whose application context is used for BLE
     */
    public synchronized static void init(final Context context, final IndexFileConfiguration configuration) {
        // bleClient also serves as the initialized flag, so a second call is ignored even with a
        // different context or configuration. Both static methods are synchronized on the class,
        // so init and scan never interleave.
        if (bleClient == null) {
            appContext = context.getApplicationContext();
            fileConfiguration = configuration;
            bleClient = RxBleClient.create(appContext);
        }
    }

    /**
     * Scan for devices.
     *
     * @return observable device scan results
     */
    public synchronized static Observable<ScannedDevice> scan() {
        // Before init this returns an observable that fails when subscribed, rather than throwing
        // here.
        if (bleClient != null) {
            return scanWith(bleClient);
        } else {
            return Observable.error(new IllegalStateException("BleConnectionManager#init was not called earlier."));
        }
    }

    private static Observable<ScannedDevice> scanWith(final RxBleClient client) {
        return client.scanBleDevices(
                new ScanSettings.Builder()
                        .setScanMode(1)
                        .setCallbackType(1)
                        .build())
                .filter(ScanFilter.getInstance())
                .map(ScanResultMapper.getInstance());
    }

    /**
     * Current connection state.
     *
     * @return current connection state
     */
    public ConnectionState getState() {
        return stateSubject.getValue();
    }

    org.greenrobot.eventbus.EventBus getEventBus() {
        return eventBus;
    }

    /**
     * Connection state for device.
     */
    public enum ConnectionState {
        IDLE, CONNECTING, CONNECTED, DISCONNECTING, DISCONNECTED
    }
}
