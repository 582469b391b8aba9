/*
 * Base activity that checks location permission, location services and Bluetooth each time it
 * resumes, and sends the user to a permissions or error screen when a check fails. Subclasses turn
 * checks off through the protected flags and attach a NavigationController through
 * setNavigationUtil. It also implements the NavigationHost callbacks that the controller calls
 * from the drawer menu: opening activities with or without a connection extra, finishing, closing
 * the drawer, the feedback email, the privacy policy, and a network check that reports an error
 * when offline.
 */
package com.tellalin.bosehear;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tellalin.bmap.rx.logging.EventLogger;
import com.tellalin.bmap.ui.hearing.RxPresenter;
import com.tellalin.bmap.ui.util.SupportHelper;
import com.tellalin.bosehear.error.ErrorMessagesActivity;
import com.tellalin.bosehear.permissions.PermissionsActivity;
import com.tellalin.bosehear.utils.BrowserUtils;
import com.trello.rxlifecycle.android.ActivityEvent;

/**
 * Base activity logic.
 *
 * @param <P> the type parameter
 */
public abstract class NavigationActivity<P extends RxPresenter> extends BaseActivity<P> implements
        NavigationController.NavigationHost {
    /**
     * Each flag turns one check in showStart on or off; locationCheckEnabled also decides whether
     * onResume subscribes to the presenter's filtered events.
     */
    protected boolean bluetoothCheckEnabled = true;
    protected boolean locationCheckEnabled = true;
    protected boolean permissionCheckEnabled = true;
    /**
     * Null until setNavigationUtil is called; each method that uses it checks for null first.
     */
    protected NavigationController navigationController;


    @Override
    protected void onResume() {
        super.onResume();

        //Re-run the checks on every filtered presenter event until the activity pauses
        if (presenter != null) {
            if (locationCheckEnabled) {
                presenter.observeFilteredEvents().compose(bindUntilEvent(ActivityEvent.PAUSE)).subscribe((it) -> {
                    showStart();

                });
            }
        }
        //Default Method calls.
        showStart();
        // Marks the current screen's menu item and re-applies the labels, if a controller is
        // attached.
        onUndo();

    }


    /**
     * The location checks run only on API 23 and later. The Bluetooth check runs on every version.
     * Each failing check starts the permissions screen; it is single-top, so one pass that starts it
     * more than once still shows one.
     */
    public void showStart() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkLocationPermissions();
            checkLocationServices();
        }
        checkBluetooth();

    }


    public void checkLocationPermissions() {
        final int coarseLocationPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        final int fineLocationPermission =
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);

        if (permissionCheckEnabled) {

            // Either missing permission is enough; for example, coarse granted but fine denied
            // still leads to the permissions screen.
            if (coarseLocationPermission == PackageManager.PERMISSION_DENIED
                    || fineLocationPermission == PackageManager.PERMISSION_DENIED) {
                unsubscribe();

            }
        }

    }


    public void checkLocationServices() {
        if (locationCheckEnabled) {
            // LOCATION_MODE_OFF is also the default when the setting has no value, so a missing
            // value counts as disabled.
            final boolean locationEnabled =
                    Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF)
                            != Settings.Secure.LOCATION_MODE_OFF;

            if (!locationEnabled) {

                unsubscribe();
            }


        }
    }


    public void checkBluetooth() {

        if (bluetoothCheckEnabled) {
            // Devices without a Bluetooth adapter skip this check. Unlike the location checks,
            // this one starts a screen but does not finish this activity.
            if (BluetoothAdapter.getDefaultAdapter() != null) {
                // Bluetooth adapter found on this hardware
                if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    // Bluetooth is not enabled
                    Intent errorIntent;
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        errorIntent = new Intent(this, PermissionsActivity.class);
                    } else {
                        errorIntent = new Intent(this, ErrorMessagesActivity.class);
                        // Before API 23 the error screen is shown instead, with the code in this
                        // extra choosing what it displays.
                        errorIntent.putExtra("ERROR_CODE", 5);
                    }
                    startActivity(errorIntent);
                }
            }
        }
    }


    /**
     * Sets NavigationUtil interface.
     *
     * @param navigationController the navigationController interface
     */
    public void setNavigationUtil(final NavigationController navigationController) {
        this.navigationController = navigationController;


    }

    /**
     * Starts the permissions screen first, then finishAffinity closes this activity and those
     * below it in the task that share its affinity.
     */
    private void unsubscribe() {
        Intent intent = new Intent(this, PermissionsActivity.class);
        startActivity(intent);

        finishAffinity();
    }


    @Override
    public void onItemUpdated(int updateType, Object payLoad) {
        // Forwards the update type and payload to ErrorMessagesActivity; handleToggle calls this
        // with type 7 when offline.
        ErrorMessagesActivity.launch(this, updateType, payLoad);
    }


    public void refreshDevices() {
        if (navigationController != null) {
            // Hides any open keyboard before opening the drawer; nothing happens when no
            // controller is attached.
            hideKeyboard();

            navigationController.openDrawer();
        }
    }


    @Override
    public void closeDrawer() {
        if (navigationController != null) {

            navigationController.closeDrawer();
        }
    }

    @Override
    public void closeActivity() {
        finish();
    }

    @Override
    public void openActivity(Class navActivity) {
        Intent intent = new Intent(this, navActivity);

        startActivity(intent);
    }

    @Override
    public void openActivityWithConnection(Class navActivity, boolean isConnected) {
        Intent intent = new Intent(this, navActivity);

        // The receiving activity reads the flag under this key; NavigationController passes its
        // fullMenu value here.
        intent.putExtra("_is_connected_boolean_extra_", isConnected);
        startActivity(intent);
    }

    @Override
    public void openFeedback() {
        SupportHelper.sendFeedbackEmail(this);
        // The event is logged after the email request is made, with the menu type set to feedback.
        EventLogger.get().logEventWithParams("App Menu Selection", new Pair<String, Object>("app menu type",
                "feedback"));

    }

    @Override
    public boolean handleToggle(boolean isNavigating) {
        // Returns the network state whether or not the user is navigating; only an offline result
        // with isNavigating true shows an error. For example, offline with true launches type 7
        // and returns false, so the controller skips the menu action.
        boolean toggled = isNetworkConnected();

        if (!toggled && isNavigating) {
            onItemUpdated(7, null);
        }
        return toggled;

    }

    @Override
    public void openPrivacyPolicy() {
        BrowserUtils.openUrl(this, getString(R.string.privacy_policy_website));
    }


    private void onUndo() {
        if (navigationController != null) {
            navigationController.refreshMenu();
        }
    }

    private boolean isNetworkConnected() {
        ConnectivityManager connectionManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
        // No active network gives null info, which counts as not connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        View view = getCurrentFocus();


        // getCurrentFocus returns null when nothing has focus, leaving no window token to hide the
        // keyboard from.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        }
    }


}
