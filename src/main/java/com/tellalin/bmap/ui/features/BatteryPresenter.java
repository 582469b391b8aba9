/*
 * Polls the connected device's battery level every 15 minutes between start and pause, and shows a
 * message only when a reading is below 30. start schedules a one-shot timer, the timer reads one
 * battery value, and handling that value schedules the next timer, so polling is a chain of single
 * timers rather than a repeating interval. A pause ends the chain until start runs again.
 */
package com.tellalin.bmap.ui.features;

import static com.trello.rxlifecycle.android.ActivityEvent.PAUSE;

import com.tellalin.bmap.ui.AppResources;
import com.tellalin.bmap.ui.hearing.DevicePresenter;
import com.tellalin.bmap.ui.hearing.ManagerProvider;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

public class BatteryPresenter extends DevicePresenter<BatteryPresenter.BatteryView, ManagerProvider> {

    /**
     * 1000 * 60 * 15 = 900,000 ms, the delay between one reading and the request for the next.
     */
    private static final long BATTERY_POLLING_INTERVAL_MS = 1000 * 60 * 15;
    private static final int LOW_BATTERY = 30;
    private static final int VERY_LOW_BATTERY = 20;

    private Subscription pollSubscription;

    public BatteryPresenter(BatteryView batteryView, ManagerProvider screen) {
        super(batteryView, screen);
    }

    @Override
    public void start() {
        super.start();
        schedulePolling();
    }

    private void schedulePolling() {
        // Unsubscribing any earlier timer keeps a single polling chain alive when start is called
        // more than once.
        if (pollSubscription != null) {
            pollSubscription.unsubscribe();
        }
        pollSubscription = Observable.timer(BATTERY_POLLING_INTERVAL_MS, TimeUnit.MILLISECONDS)
                .compose(view.bindUntilEvent(PAUSE))
                .subscribe(aLong -> getBatteryLevel());
    }

    private void getBatteryLevel() {
        if (getDevice() == null) {
            return;
        }
        // take(1) ends the subscription after the first value, so each timer tick handles at most
        // one reading and schedules at most one follow-up.
        getDevice().getBatteryLife()
                .compose(view.bindUntilEvent(PAUSE))
                .take(1)
                .subscribe(batteryLevel -> handleBatteryLevel(batteryLevel.intValue()));
    }

    private void handleBatteryLevel(int level) {
        // Example: 25 shows the low message and 15 the very-low message, while 30 or more shows
        // nothing; polling is rescheduled in every case.
        if (level < LOW_BATTERY) {
            showBatteryLevel(level);
        }
        schedulePolling();
    }

    public void showBatteryLevel(int level) {
        int msg;
        if (level >= LOW_BATTERY) {
            msg = AppResources.MarketingNames.battery_level_above_thirty;
        } else if (level >= VERY_LOW_BATTERY) {
            msg = AppResources.MarketingNames.battery_level_low;
        } else {
            msg = AppResources.MarketingNames.battery_level_very_low;
        }
        String batteryLevelText = view.getBatteryLevelText(msg, level);
        view.showBatteryMessage(batteryLevelText, level);
    }

    public interface BatteryView extends DevicePresenter.ViewContract {
        String getBatteryLevelText(int batteryLevelTextId, int batteryLevel);
        void showBatteryMessage(String msg, int level);
        void showLowBatteryWarning();
        boolean isCharging();
    }

    public void checkBatteryWarning() {
        if (view.isCharging()) {
            view.showLowBatteryWarning();
        }
    }
}
