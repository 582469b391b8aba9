/*
 * Runs the screen that scans for headphones while a pulse animation plays. The scan logic lives in
 * DeviceScanPresenter; this activity implements its ScanView callbacks, which start and stop the
 * animation, schedule delayed work through that animation, and pass scan results on to
 * CarouselActivity. Previously connected MAC addresses reach the presenter through the inner
 * SavedMacAddressProvider. The help and buy links each open another screen only when
 * handleToggle(true) allows it.
 */
package com.tellalin.bosehear.searching;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellalin.bmap.ui.scan.DeviceScanPresenter;
import com.tellalin.bmap.ui.util.PrefsHelper;
import com.tellalin.bmap.ui.widget.PulseView;
import com.tellalin.bosehear.R;
import com.tellalin.bosehear.carousel.CarouselActivity;
import com.tellalin.bosehear.connection.ConnectionBaseActivity;
import com.tellalin.bosehear.help.HelpActivity;

import io.intrepid.bose_bmap.model.ScannedDevice;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SearchingActivity extends ConnectionBaseActivity<DeviceScanPresenter> implements
        DeviceScanPresenter.ScanView {

    @BindView(R.id.headphone_ripple)
    PulseView rippleBackground;
    @BindView(R.id.need_help_searching_activity)
    TextView needHelpTextView;
    @BindView(R.id.get_bose_hearphones_link)
    TextView getBoseHearphoneTextView;

    /**
     * Gives other screens, such as ThanksActivity, one way to build the launch intent.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, SearchingActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searching);
        ButterKnife.bind(this);

        presenter = new DeviceScanPresenter(this, new SavedMacAddressProvider());
        presenter.setShouldIgnoreConnectedCheck(true);
        // Auto-connect is off if the caller set the manual-disconnect extra or the tutorial
        // preference is true. That preference defaults to true, so a device where it was never
        // written also skips auto-connect.
        presenter.setDoNotAutoConnect(getIntent().getBooleanExtra("_manual_disconnect_intent_", false) ||
                PrefsHelper.getBoolean(this, "_show_tutorial_preference_value_", true));
        // Despite its name, this only sets up accessibility labels and the spoken announcement.
        unsubscribe();
    }

    @Override
    public void showLoading() {
        rippleBackground.startAnimations();
    }

    @Override
    public void hideScanning() {
        rippleBackground.stopAnimations();
    }

    @Override
    public void showDeviceList(ArrayList<ScannedDevice> scannedDevices) {
        // Hands the whole scan result to CarouselActivity as an extra and finishes, so back does
        // not return to the search screen.
        Intent carouselActivity = new Intent(this, CarouselActivity.class);
        carouselActivity.putExtra("SCANNED_DEVICE_LIST_EXTRA", scannedDevices);
        startActivity(carouselActivity);
        finish();
    }

    @Override
    public void postDelayed(Runnable runnable, int delayMillis) {
        // Delayed work is tied to the pulse view's end action rather than a handler.
        rippleBackground.setEndAction(runnable, delayMillis);
    }

    @OnClick(R.id.get_bose_hearphones_link)
    public void sendToBoseWebsite() {
        if (handleToggle(true)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.buy_bose_hear_url))));
        }
    }

    @OnClick(R.id.need_help_searching_activity)
    public void showFaqPage() {
        if (handleToggle(true)) {
            startActivity(HelpActivity.createIntent(this));
        }
    }

    private void unsubscribe() {
        initForAccessibility(rippleBackground);
        // Each link's description adds the button_append_string wording around its visible text,
        // so a screen reader also reads it as a button.
        needHelpTextView.setContentDescription(getString(R.string.button_append_string, needHelpTextView.getText()));
        getBoseHearphoneTextView.setContentDescription(getString(R.string.button_append_string, getBoseHearphoneTextView.getText()));
        announceDelayed(getString(R.string.searching_accessibility_announcement_string));
    }

    private class SavedMacAddressProvider extends Connector implements DeviceScanPresenter.ScanDependencies {
        @Override
        public Set<String> getPreviouslySavedMacAddresses() {
            // Returns an empty set when no addresses have been saved yet, so the presenter always
            // gets a set.
            return PrefsHelper.getStringSet(SearchingActivity.this, "SHARED_PREF_PREVIOUSLY_CONNECTED_MAC_ADDRESSES",
                    new HashSet<>());
        }
    }
}
