/*
 * Shows a connection error screen whose title, message and buttons are filled in by a
 * ConnectionErrorPresenter.RetryErrorPresenter through the ConnectionErrorView callbacks. Callers
 * come in through launch, which stores an error code and a code-specific extra and decides whether
 * the calling screen is closed. onCreate reads those extras and builds the presenter, and onResume
 * starts it. Both buttons and the back key are passed on to the presenter, which calls back into
 * showDialog, showAccountDialog, dismissDialog and the other view methods.
 */
package com.tellalin.bosehear.error;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellalin.bmap.rx.logging.EventLogger;
import com.tellalin.bmap.ui.connect.error.ConnectionErrorPresenter;
import com.tellalin.bosehear.BaseActivity;
import com.tellalin.bosehear.R;
import com.tellalin.bosehear.searching.SearchingActivity;

import io.intrepid.bose_bmap.model.ScannedDevice;

import java.io.Serializable;

import util.log.Logger;

public class ErrorMessagesActivity extends BaseActivity<ConnectionErrorPresenter> implements
        ConnectionErrorPresenter.ConnectionErrorView {

    /**
     * Built once in onCreate, and start is called on this same object every time the screen
     * resumes.
     */
    private ConnectionErrorPresenter.RetryErrorPresenter presenter2;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.message)
    TextView message;

    @BindView(R.id.bottom_button)
    Button bottomButton;
    @BindView(R.id.error_messages_layout)
    RelativeLayout errorMessagesLayout;

    @BindView(R.id.cancel_button)
    Button cancelButton;

    /**
     * Codes 2 and 6 store a Serializable device and finish the caller. Code 3 stores a name and
     * finishes every activity in the caller's affinity. Codes 4 and 8 store a name and leave the
     * caller open. Codes 5 and 9 finish the affinity, and code 7 leaves the caller open. Any other
     * code starts nothing. For example, launch(a, 4, "X") puts "X" under PDL_ERROR_DEVICE_NAME,
     * and a stays on the back stack.
     */
    public static void launch(final Activity activity, final int errorCode, final Object data) {
        Intent intent = new Intent(activity, ErrorMessagesActivity.class);
        intent.putExtra("ERROR_CODE", errorCode);

        switch(errorCode) {
            case 2:
                intent.putExtra("CONNECTION_TIMEOUT_DEVICE", (Serializable) data);
                activity.startActivity(intent);
                activity.finish();
                break;
            case 6:
                intent.putExtra("CONNECTION_TIMEOUT_DEVICE", (Serializable) data);
                activity.startActivity(intent);
                activity.finish();
                break;
            // Disconnected Headphone error
            case 3:
                intent.putExtra("DISCONNECTED_HEADPHONE_NAME", (String) data);
                activity.startActivity(intent);
                activity.finishAffinity();
                break;
            // PDL Error
            case 4:
            case 8:
                intent.putExtra("PDL_ERROR_DEVICE_NAME", (String) data);
                activity.startActivity(intent);
                break;
            case 5:
                activity.startActivity(intent);
                activity.finishAffinity();
                break;
            case 7:
                activity.startActivity(intent);
                break;
            case 9:
                activity.startActivity(intent);
                activity.finishAffinity();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_messages);
        ButterKnife.bind(this);
        initForAccessibility(errorMessagesLayout);
        Intent intent = getIntent();
        // A missing code reads as 0, and launch never sends 0.
        int errorCode = intent.getIntExtra("ERROR_CODE", 0);
        Logger.log(String.valueOf(errorCode));
        // Only codes 2 and 6 set this extra, so for every other code the presenter receives a null
        // device.
        ScannedDevice scannedDevice = (ScannedDevice) intent.getSerializableExtra("CONNECTION_TIMEOUT_DEVICE");
        String deviceName;

        // The PDL name wins. When it is null or empty, the disconnected-headphone name is used
        // instead, and that can also be null for codes 5, 7 and 9.
        String nameFromPDL = intent.getStringExtra("PDL_ERROR_DEVICE_NAME");
        if (TextUtils.isEmpty(nameFromPDL)) {
            deviceName = intent.getStringExtra("DISCONNECTED_HEADPHONE_NAME");
        } else {
            deviceName = nameFromPDL;
        }

        presenter2 = new ConnectionErrorPresenter.RetryErrorPresenter(this, errorCode, scannedDevice, deviceName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventLogger.get().logEventWithLabel(null, "Alert Message");
        presenter2.start();
    }

    @OnClick(R.id.bottom_button)
    public void onBottomButtonClick() {
        presenter2.onPrimaryAction();
    }

    @OnClick(R.id.cancel_button)
    public void cancelConnection() {
        presenter2.onDismiss();
    }

    @Override
    public void showBluetoothDisabled() {
        title.setText(R.string.hey_error_title);
        message.setText(R.string.no_bluetooth_message);
        bottomButton.setText(R.string.turn_on_bluetooth);
        showTitleAndMessage(R.string.hey_error_title, R.string.no_bluetooth_message);
    }

    /**
     * The message is formatted only when arguments are passed. showDialog(t, m, b, "Buds") gives
     * getString(m, "Buds"), while a call with no extra arguments passes an empty array and so uses
     * getString(m). The title and then the body are announced.
     */
    @Override
    public void showDialog(int titleResId, int messageResId, int buttonResId, Object... messageObject) {
        String bodyString;
        if(messageObject != null && messageObject.length > 0) {
            bodyString = getString(messageResId, messageObject);
        } else {
            bodyString = getString(messageResId);
        }
        title.setText(titleResId);
        message.setText(bodyString);
        bottomButton.setText(buttonResId);
        announceDelayed(getString(titleResId));
        announceDelayed(bodyString);
    }

    @Override
    public void showAccountDialog() {
        // Shows the cancel button and makes it clickable; its click calls presenter2.onDismiss.
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setEnabled(true);
    }

    @Override
    public void setCancelButtonText(int cancelButtonText) {
        cancelButton.setText(cancelButtonText);
    }

    @Override
    public void dismissDialog() {
        // Finishing after the start keeps this error screen off the back stack behind
        // SearchingActivity.
        startActivity(new Intent(ErrorMessagesActivity.this, SearchingActivity.class));
        finish();
    }

    @Override
    public void openBluetoothSettings() {
        // Asks the default adapter to turn Bluetooth on directly; no settings screen is opened.
        BluetoothAdapter.getDefaultAdapter().enable();
    }

    @Override
    public void refreshState() {
        EventLogger.get().logEventWithLabel(null, "Account");
    }

    @Override
    public void onBackPressed() {
        // Back is ignored unless the presenter reports dialog state, so outside that state the
        // screen can only be left through its buttons.
        if (presenter2.isDialogState()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the menu has no items.
        return true;
    }

    private void showTitleAndMessage(final int titleResId, final int messageResId) {
        announceDelayed(getString(titleResId));
        announceDelayed(getString(messageResId));
    }
}
