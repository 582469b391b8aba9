/*
 * Turns an integer error state into a dialog or a Bluetooth prompt on a ConnectionErrorView and
 * decides what its buttons do. The constructor picks the device name (the disconnected name first,
 * then the scanned device's, else null) and shows the error at once through showErrorForState.
 * start() then dismisses the dialog when a scan stops, and in state 5 when Bluetooth is already
 * on. onPrimaryAction and onDismiss map the same codes to finishing, opening settings, resetting
 * the connection or dismissing. RetryErrorPresenter keeps this flow but shows the timeout dialog
 * for sleeping headphones and resets the connection on that primary action.
 */
package com.tellalin.bmap.ui.connect.error;

import android.bluetooth.BluetoothAdapter;

import com.tellalin.bmap.rx.BmapConnectedDeviceManager;
import com.tellalin.bmap.rx.BmapManager;
import com.tellalin.bmap.ui.R;
import com.tellalin.bmap.ui.c.AccountManager;
import com.tellalin.bmap.ui.hearing.DefaultPresenter;
import com.tellalin.bmap.ui.lifecycle.LifecycleBinder;
import com.trello.rxlifecycle.android.ActivityEvent;

import io.intrepid.bose_bmap.event.external.scan.ScanStoppedEvent;
import io.intrepid.bose_bmap.model.ScannedDevice;

public class ConnectionErrorPresenter extends DefaultPresenter {

    private ConnectionErrorView view;
    private int errorState;
    private String deviceName;

    /**
     * Maps a state to a string resource; codes 8, 9 and any unlisted code give error_unknown, so 8
     * has a dialog in showErrorForState but no text of its own here.
     */
    public static int errorTextForState(int errorState) {
        int resId;
        switch (errorState) {
            case 6: // headphones sleeping
                resId = R.string.error_sleeping;
                break;
            case 2: // timeout
                resId = R.string.error_connection_timeout;
                break;
            case 3: // disconnected
                resId = R.string.error_disconnected;
                break;
            case 4: // error connecting PDL
                resId = R.string.error_connecting_pdl;
                break;
            case 5: // bluetooth disabled
                resId = R.string.error_bluetooth_disabled;
                break;
            case 7: // no data
                resId = R.string.error_no_data;
                break;
            default:
                resId = R.string.error_unknown;
        }
        return resId;
    }

    /**
     * The error is shown from inside the constructor, so the view must already be able to show
     * dialogs when the presenter is built.
     */
    public ConnectionErrorPresenter(ConnectionErrorView view, int disconnectionError, ScannedDevice scannedDevice, String disconnectedDeviceName) {
        this.view = view;
        this.errorState = disconnectionError;
        this.deviceName = disconnectedDeviceName != null ?
                disconnectedDeviceName : scannedDevice != null ? scannedDevice.getDeviceName() : null;
        showErrorForState();
    }

    /**
     * Codes with no case here, such as 1, show nothing.
     */
    void showErrorForState() {
        switch (errorState) {
            case 6: // headphones sleeping
                showSleepingError();
                break;
            case 5: // bluetooth disabled
                view.showBluetoothDisabled();
                break;
            case 2: // timeout
                showTimeoutError();
                break;
            case 4: // error connecting PDL
                // deviceName is passed as a format argument and may be null.
                view.showDialog(
                        R.string.oops,
                        R.string.pdl_connect_error_message,
                        R.string.ok,
                        deviceName);
                break;
            case 3: // disconnected
                view.showDialog(
                        R.string.whoops,
                        R.string.headphones_disconnected,
                        R.string.search_again);
                break;
            case 9: // OTA timeout
                view.showDialog(
                        R.string.whoops,
                        R.string.ota_timeout_error_message,
                        R.string.ok);
                break;
            case 7: // no data
                view.showDialog(
                        R.string.oops,
                        R.string.no_internet_message,
                        R.string.ok);
                break;
            // State 8 shows the dialog, then switches it to the account layout and relabels its
            // cancel button.
            case 8: // account required
                view.showDialog(
                        R.string.message_account_title,
                        R.string.message_account_message,
                        R.string.message_account_create);
                view.showAccountDialog();
                view.setCancelButtonText(R.string.message_account_cancel);
                break;
        }
    }

    protected void showSleepingError() {
        view.showDialog(
                R.string.hey_error_title,
                R.string.headphone_sleeping,
                R.string.ok);
    }

    protected void showTimeoutError() {
        view.showDialog(
                R.string.connection_timeout_title,
                R.string.connection_timeout_description,
                R.string.try_again);
    }

    /**
     * The active manager is cast to HearingAssistanceActions so it can disconnect and release its
     * events; with no active manager nothing happens.
     */
    private void resetConnection() {
        final BmapManager.HearingAssistanceActions manager =
                (BmapManager.HearingAssistanceActions) BmapConnectedDeviceManager.getActiveManager();
        if (manager != null) {
            manager.disconnect();
            manager.releaseEventSubscription();
        }
    }

    @Override
    public void start() {
        super.start();

        // The subscription ends on PAUSE; any scan stop while it lasts closes the dialog.
        BmapManager.get()
                .subscribeToType(ScanStoppedEvent.class,
                        view.bindUntilEvent(ActivityEvent.PAUSE),
                        scanStoppedEvent -> view.dismissDialog());

        // Closes the Bluetooth prompt on start if Bluetooth was turned on in the meantime.
        if (errorState == 5 &&
                BluetoothAdapter.getDefaultAdapter() != null &&
                BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            view.dismissDialog();
        }
    }

    /**
     * Returns true only for states 4, 7 and 8, and dismisses the dialog as a side effect for every
     * other state; state 2, for example, dismisses and returns false.
     */
    public boolean isDialogState() {
        boolean isDialog =
                errorState == 4 ||
                errorState == 8 ||
                errorState == 7;

        if (!isDialog) {
            view.dismissDialog();
        }

        return isDialog;
    }

    /**
     * State 6 goes through dismissView so that RetryErrorPresenter can reset the connection; the
     * default covers 3, 9 and unknown codes.
     */
    public void onPrimaryAction() {
        switch (errorState) {
            case 2: // timeout
                resetAndDismiss();
                break;
            case 4: // error connecting PDL
            case 7: // no data
                view.finish();
                break;
            case 5: // bluetooth disabled
                view.openBluetoothSettings();
                break;
            case 6: // headphones sleeping
                dismissView();
                break;
            // The screen is finished before the login screen is shown, then the view state is
            // refreshed.
            case 8: // account required
                view.finish();
                AccountManager.get().showLoginScreen();
                view.refreshState();
                break;
            default:
                view.dismissDialog();
        }
    }

    /**
     * Every state finishes the view, but state 8 skips dismissDialog first.
     */
    public void onDismiss() {
        if (errorState != 8) {
            view.dismissDialog();
        }

        view.finish();
    }

    protected void resetAndDismiss() {
        resetConnection();
        view.dismissDialog();
    }

    protected void dismissView() {
        view.dismissDialog();
    }

    /**
     * Variant that treats sleeping headphones as a timeout that can be retried.
     */
    public static class RetryErrorPresenter extends ConnectionErrorPresenter {

        public RetryErrorPresenter(ConnectionErrorView view, int disconnectionError, ScannedDevice scannedDevice, String disconnectedDeviceName) {
            super(view, disconnectionError, scannedDevice, disconnectedDeviceName);
        }

        /**
         * The base constructor calls showErrorForState, so this override already applies while the
         * object is being built.
         */
        @Override
        protected void showSleepingError() {
            showTimeoutError();
        }

        /**
         * For state 6 the primary action now disconnects and releases the active manager before
         * dismissing.
         */
        @Override
        protected void dismissView() {
            resetAndDismiss();
        }
    }

    public interface ConnectionErrorView extends LifecycleBinder {
        void showBluetoothDisabled();

        /**
         * args are format arguments for the message resource, as the PDL error passes the device
         * name.
         */
        void showDialog(int title, int message, int positiveLabel, Object... args);

        void dismissDialog();

        void openBluetoothSettings();

        void refreshState();

        void showAccountDialog();

        void finish();

        void setCancelButtonText(int message_account_cancel);
    }
}
