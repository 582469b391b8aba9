/*
 * Defines two view contracts with no logic of their own. AutoOffView covers the enabled flag,
 * showing or hiding timeout options, the inactive-device and earbuds-removed timer values in
 * minutes, saving, and a values-changed flag. TimerView adds save errors, loading, done,
 * save-dialog and message callbacks on top of DevicePresenter.ViewContract.
 */
package com.tellalin.bmap.ui.autooff;

import com.tellalin.bmap.ui.hearing.DevicePresenter;

public class AutoOffContract {
    public interface AutoOffView {
        void setAutoOffEnabled(boolean isEnabled);

        void showTimeoutOptions();

        void hideTimeoutOptions();

        void setNewInactiveDeviceTimerValue(int timeoutMinutes);

        void setNewEarbudsRemovedTimerValue(int timeoutMinutes);

        void saveAutoOff();

        boolean isAutoOffAvailable();

        boolean hasValuesChanged();

        void setHaveValuesChanged(boolean changed);

        int getCurrentAutoOffValue();
    }

    public interface TimerView extends DevicePresenter.ViewContract {
        void showSaveError(String message);

        void showLoading();

        void hideLoading();

        void showDone();

        void showSaveDialog();

        void showMessage(String message);
    }
}
