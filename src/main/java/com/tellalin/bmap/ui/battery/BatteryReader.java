package com.tellalin.bmap.ui.battery;

import android.content.Context;

import com.tellalin.bmap.rx.ConnectedDevicePresenter;
import com.tellalin.bmap.ui.util.BatteryNotifier;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * Reads one battery level on the calling thread. start subscribes; awaitLevel blocks until a level
 * arrives or 10 s pass.
 */
public class BatteryReader extends ConnectedDevicePresenter<ConnectedDevicePresenter.ConnectedDeviceView> {

    /**
     * -1 means no level has been read, and awaitLevel treats it as failure.
     */
    int batteryLevel = -1;
    private CountDownLatch readyLatch;
    private long timeoutMillis = TimeUnit.SECONDS.toMillis(10);

    public BatteryReader(ConnectedDevicePresenter.ConnectedDeviceView view) {
        super(view);
    }

    @Override
    public void start () {

        // The latch is created before super.start, so a level delivered during start finds it
        // ready.
        readyLatch = new CountDownLatch(1);
        super.start();

    }

    public boolean awaitLevel () {

        boolean isSuccessful = false;

        try {
            // On timeout or interrupt, the stored level alone decides the result.
            readyLatch.await(timeoutMillis, TimeUnit.MILLISECONDS);
            isSuccessful = (batteryLevel != -1);
        } catch (InterruptedException e) {
        }

        return isSuccessful;

    }

    @Override
    protected void onDeviceConnected() {

        super.onDeviceConnected();

        if (connectedDevice == null) {

            // Counting down with -1 lets the waiting thread return false at once instead of
            // waiting out the 10 s.
            onBatteryLevel(-1);
            return;

        }

        // Set up subscription for battery level
        subscriptions.add(connectedDevice.getBatteryLife().subscribe((Action1<Integer>) this::onBatteryLevel,
                (Action1<Throwable>) throwable -> readyLatch.countDown()));
    }

    void onBatteryLevel(Integer level) {

        batteryLevel = level;

        // Later levels overwrite the stored one. Counting down past zero has no effect.
        readyLatch.countDown();

    }

    public void updateWidget(Context context) {

        BatteryNotifier.showBatteryNotification(context, batteryLevel);

    }

}
