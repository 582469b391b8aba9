/*
 * Collects the Bluetooth devices connected over the headset and A2DP profiles into a list of
 * BoostInfo entries. scanConnectedDevices runs the query on a shared thread pool and hands the
 * list to a callback, while onRunJob runs it on the job's thread and passes it to deliverResult.
 * The query opens one proxy per profile, fills the list from the proxy callbacks, and blocks on a
 * two-count latch for up to ten seconds before returning what it gathered.
 */
package com.tellalin.bmap.ui.devices;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothProfile.ServiceListener;
import android.content.Context;

import com.tellalin.bmap.rx.job.CallbackJob;
import com.tellalin.bmap.rx.util.ThreadPriorityFactory;
import com.tellalin.bmap.ui.service.BoostInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * Job to search for connected Bluetooth devices. The completion of the job is delivered to the
 * given consumer on a background thread.
 */
public final class DeviceScanJob extends CallbackJob<List<BoostInfo>> {

    /**
     * One cached pool shared by every scanConnectedDevices call, so concurrent scans each get
     * their own thread.
     */
    private static final ExecutorService EXECUTOR =
            Executors.newCachedThreadPool(new ThreadPriorityFactory());

    public static void scanConnectedDevices(final Context context, final BluetoothAdapter adapter,
                                            final Action1<List<BoostInfo>> resultConsumer) {
        // The query can block for up to ten seconds, so it runs on a pool thread, and the consumer
        // is called on that thread.
        EXECUTOR.execute(() -> {
            List<BoostInfo> results = queryConnectedDevices(context, adapter);
            // A null consumer still runs the scan; the result is simply discarded.
            if (resultConsumer != null) {
                resultConsumer.call(results);
            }
        });
    }

    @Override
    protected Result onRunJob(Params params) {
        // Uses the default adapter; on a device with none, an empty list is delivered.
        List<BoostInfo> result =
                queryConnectedDevices(getContext(), BluetoothAdapter.getDefaultAdapter());
        deliverResult(result);
        return Result.SUCCESS;
    }

    private static List<BoostInfo> queryConnectedDevices(Context context,
                                                         BluetoothAdapter adapter) {
        // No adapter means there is nothing to query, so an empty list is returned without
        // waiting.
        if (adapter == null) {
            return new ArrayList<>();
        }

        final List<BoostInfo> devices = new ArrayList<>();
        // One count per requested profile: each profile counts down once when its proxy connects
        // or disconnects, so the wait ends as soon as both have reported.
        final CountDownLatch latch = new CountDownLatch(2);
        final ServiceListener serviceListener = new ServiceListener() {
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                final BluetoothA2dp a2dp;
                final BluetoothHeadset headset;
                // Profiles other than headset and A2DP return here without touching the latch.
                switch (profile) {
                    case BluetoothProfile.HEADSET:
                        headset = (BluetoothHeadset) proxy;
                        a2dp = null;
                        break;
                    case BluetoothProfile.A2DP:
                        a2dp = (BluetoothA2dp) proxy;
                        headset = null;
                        break;
                    default:
                        return;
                }

                // Get list of connected devices for the specified profile.
                for (final BluetoothDevice device : proxy.getConnectedDevices()) {
                    final Boolean a2dpPlaying;
                    final Boolean headsetConnected;
                    // Each entry carries only what its profile can report, A2DP playback or
                    // headset audio connection, and leaves the other null.
                    switch (profile) {
                        case BluetoothProfile.HEADSET:
                            a2dpPlaying = null;
                            headsetConnected = headset.isAudioConnected(device);
                            break;
                        case BluetoothProfile.A2DP:
                            a2dpPlaying = a2dp.isA2dpPlaying(device);
                            headsetConnected = null;
                            break;
                        default:
                            a2dpPlaying = null;
                            headsetConnected = null;
                            break;
                    }
                    final BoostInfo info = new BoostInfo(device, true, a2dpPlaying, headsetConnected);
                    info.mergeInto(devices);
                }

                // Count down once for each registered profile.
                switch (profile) {
                    case BluetoothProfile.HEADSET:
                    case BluetoothProfile.A2DP:
                        latch.countDown();
                        break;
                }

                // The proxy is closed right after reading because only a one-time snapshot of its
                // devices is needed.
                adapter.closeProfileProxy(profile, proxy);
            }

            @Override
            public void onServiceDisconnected(int profile) {
                // Count down once for each registered profile.
                switch (profile) {
                    case BluetoothProfile.HEADSET:
                    case BluetoothProfile.A2DP:
                        latch.countDown();
                        break;
                }
            }
        };
        // Both calls return at once and results arrive through serviceListener; their boolean
        // results are not checked, so a proxy that never connects leaves the wait to run its full
        // ten seconds.
        adapter.getProfileProxy(context, serviceListener, BluetoothProfile.HEADSET);
        adapter.getProfileProxy(context, serviceListener, BluetoothProfile.A2DP);

        try {
            // The await result is ignored: on timeout or interrupt the list is returned as it
            // stands, possibly without one profile's devices.
            latch.await(10000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Ignore.
        }

        return devices;
    }
}
