/*
 * Runs a setup screen where the user turns on Bluetooth, system location and the app's location
 * permission, one button each. After each resume the presenter is started. showStart reads the
 * three current states and passes them to presenter.updateVisibility, which calls back into
 * setTitleVisible, setSubtitleVisible and setButtonVisible to enable or disable the buttons. The
 * buttons open the matching system settings page or ask for the permission. A denied request can
 * lead to a dialog that opens this app's settings. start() hands off to ThanksActivity and closes
 * this screen.
 */
package com.tellalin.bosehear.permissions;

import android.Manifest;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.provider.Settings;
import android.provider.Settings.Secure;
import android.support.v7.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellalin.bmap.ui.visibility.TitleVisibilityPresenter;
import com.tellalin.bmap.ui.widget.PermissionButton;
import com.tellalin.bosehear.NavigationActivity;
import com.tellalin.bosehear.R;

public class PermissionsActivity extends NavigationActivity<TitleVisibilityPresenter>
        implements TitleVisibilityPresenter.View2 {

    @BindView(R.id.bluetooth_button)
    PermissionButton bluetoothButton;
    @BindView(R.id.location_button)
    PermissionButton locationButton;
    @BindView(R.id.location_access_button)
    PermissionButton locationAccessButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissions);
        ButterKnife.bind(this);

        // Clears the inherited Bluetooth, permission and location check flags before the presenter
        // is created with this activity as its view.
        bluetoothCheckEnabled = false;
        permissionCheckEnabled = false;
        locationCheckEnabled = false;
        presenter = new TitleVisibilityPresenter(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The presenter runs only between onResume and onPause, so it is active only while this
        // screen is in the foreground, including after the user comes back from a settings page.
        presenter.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.stop();
    }

    @Override
    public void showStart() {
        // -1 is PackageManager.PERMISSION_DENIED, so this is true only when neither coarse nor
        // fine location is denied.
        boolean locationPermissionEnabled = android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != -1
                && android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != -1;

        // A missing LOCATION_MODE setting falls back to LOCATION_MODE_OFF and so counts as
        // location being off.
        boolean systemLocationEnabled = Secure.getInt(getContentResolver(), Secure.LOCATION_MODE,
                Secure.LOCATION_MODE_OFF) != Secure.LOCATION_MODE_OFF;

        boolean bluetoothEnabled = BluetoothAdapter.getDefaultAdapter().isEnabled();

        presenter.updateVisibility(locationPermissionEnabled, systemLocationEnabled, bluetoothEnabled);
    }

    /**
     * Despite its name, this enables or disables the Bluetooth button rather than showing or
     * hiding a title; the next two setters follow the same pattern.
     */
    @Override
    public void setTitleVisible(boolean visible) {
        bluetoothButton.setEnabled(visible);
    }

    @Override
    public void setSubtitleVisible(boolean visible) {
        locationButton.setEnabled(visible);
    }

    @Override
    public void setButtonVisible(boolean visible) {
        locationAccessButton.setEnabled(visible);
    }

    @Override
    public void start() {
        startActivity(new Intent(this, ThanksActivity.class));
        finish();
    }

    @TargetApi(VERSION_CODES.M)
    @OnClick(R.id.location_access_button)
    public void grantLocationAccess() {
        // Asks for both permissions together, but only when coarse location is not yet granted; if
        // it is granted, tapping does nothing. Request code 1 is never checked in
        // onRequestPermissionsResult.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                    new String[] {
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    },
                    1);
        }
    }

    @OnClick(R.id.location_button)
    public void turnLocationOn() {
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    @OnClick(R.id.bluetooth_button)
    public void turnBluetoothOn() {
        startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Runs after every permission result, whatever the code or grant array.
        // shouldShowRequestPermissionRationale is false right after a request only when the
        // permission was granted or the user chose not to be asked again. With coarse still not
        // granted, that leaves only the blocked case, where the app's settings are the only way
        // forward.
        if (isPermanentlyDenied() && !isCoarseLocationGranted()) {
            showPermissionDialog();
        }
    }

    // The system no longer offers a rationale for either location permission.
    @TargetApi(VERSION_CODES.M)
    private boolean isPermanentlyDenied() {
        return !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION) &&
                !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private boolean isCoarseLocationGranted() {
        return android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void showPermissionDialog() {
        // The dialog cannot be dismissed by back or outside taps; "yes" opens the app settings and
        // "no" just closes it.
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(getString(R.string.permissions_dialog_header_text))
                .setMessage(getString(R.string.permissions_dialog_body_text))
                .setPositiveButton(getString(R.string.yes), (dialogInterface, i) -> openAppSettings())
                .setNegativeButton(getString(R.string.no), null)
                .create()
                .show();
    }

    private void openAppSettings() {
        Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        // The "package:" URI makes the details screen open for this app in particular.
        i.setData(Uri.parse("package:" + getPackageName()));
        // Opens in its own task and is kept out of the back stack and the recents list, so leaving
        // settings returns to this screen.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(i);
    }
}
