/*
 * Shows the scanned devices so the user can pick one to connect, then routes to follow-up screens
 * based on what the connection presenter reports. onCreate reads the devices from the launching
 * intent, builds a DeviceListPresenter with a Connector, and binds a RecyclerView whose
 * CarouselAdapter gets its count and items back through this activity's DeviceListSource methods.
 * Tapping a device locks the list and hands the matching scanned device to the presenter. The
 * presenter then calls back view methods such as showDevice, showConfig, addDevice or
 * onNoPairingNeeded, and several callbacks read or write flags in preferences.
 */
package com.tellalin.bosehear.carousel;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellalin.bmap.rx.hearing.HearingAssistanceConfig;
import com.tellalin.bmap.rx.logging.EventLogger;
import com.tellalin.bmap.ui.callbacks.HeadphoneNameHolder;
import com.tellalin.bmap.ui.connect.error.ConnectionErrorPresenter;
import com.tellalin.bmap.ui.screens.pairing.DeviceListPresenter;
import com.tellalin.bmap.ui.util.PrefsHelper;
import com.tellalin.bosehear.NavigationController;
import com.tellalin.bosehear.R;
import com.tellalin.bosehear.connection.ConnectionBaseActivity;
import com.tellalin.bosehear.link.DeepLinkActivity;
import com.tellalin.bosehear.searching.SearchingActivity;
import com.tellalin.bosehear.settings.RenameHearphoneFragment;
import com.tellalin.bosehear.tutorial.TutorialActivity;

import io.intrepid.bose_bmap.model.ScannedDevice;

import java.util.ArrayList;

public class CarouselActivity extends ConnectionBaseActivity<DeviceListPresenter>
        implements DeviceListPresenter.DeviceListView, CarouselAdapter.DeviceListSource,
        RenameHearphoneFragment.RenameHost {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.navigation_drawer)
    DrawerLayout drawerLayout;
    @BindView(R.id.navigation_view)
    NavigationView navigationView;
    @BindView(R.id.carousel_device_list)
    RecyclerView carouselDeviceList;
    protected CarouselAdapter adapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carousel);
        // Binding must come before anything touches the toolbar, drawer, navigation view or device
        // list, because it fills those fields.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setupNavigationAccessibility(toolbar);
        initForAccessibility(toolbar);

        // The intent may carry a whole list under one extra or a single device under another; the
        // list is used when present.
        @SuppressWarnings("unchecked") ArrayList<ScannedDevice> scannedDeviceList =
                (ArrayList<ScannedDevice>) getIntent().getSerializableExtra(
                        "SCANNED_DEVICE_LIST_EXTRA");

        if (scannedDeviceList == null) {
            ScannedDevice scannedDevice = (ScannedDevice) getIntent()
                    .getSerializableExtra("SCANNED_DEVICE_EXTRA");
            scannedDeviceList = new ArrayList<>();
            scannedDeviceList.add(scannedDevice);
        }

        // The presenter has to exist before initDeviceList reads its count and before the
        // inherited onResume asks it to reconnect.
        presenter = new DeviceListPresenter(this, new Connector(), scannedDeviceList);
        presenter.setShouldIgnoreConnectedCheck(true);
        initNavigation();
        initDeviceList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, not just the first creation.
        EventLogger.get().logEventWithLabel(null, "Connect Device");
    }

    @Override
    public String getParentScreenName() {
        return null;
    }

    private void initNavigation() {
        setNavigationUtil(new NavigationController(this, this, drawerLayout, navigationView, false));
    }

    private void initDeviceList() {
        // The count is read before the adapter is attached, and the subtitle picks the plural form
        // by quantity. For example, size 3 selects the plural form formatted with 3.
        int size = presenter.getNumberOfScannedBoseDevices();
        carouselDeviceList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new CarouselAdapter(this);
        carouselDeviceList.setAdapter(adapter);
        toolbar.setTitle(R.string.carousel_device_connect_device);
        toolbar.setSubtitle(getResources().getQuantityString(R.plurals.carousel_devices_count, size,
                size));
    }

    @Override
    public int getNumberOfScannedBoseDevices() {
        // Both adapter source methods read through the presenter, so the adapter always reflects
        // the presenter's current list.
        return presenter.getNumberOfScannedBoseDevices();
    }

    @Override
    public ScannedDevice getDevice(final int position) {
        return presenter.getScannedBoseDevice(position);
    }

    /**
     * Once a device is tapped, the list swallows every touch and is hidden from accessibility
     * services; nothing in this class undoes either.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void onDeviceClicked(final ScannedDevice device) {
        // ignore further touch events on the list
        carouselDeviceList.setOnTouchListener((v, event) -> true);
        // hide the device list from accessibility services
        carouselDeviceList.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        connectDevice(device);
    }

    @Override
    public void showDevice(final ScannedDevice device, final int index, final boolean added) {
        // The subtitle is refreshed on every update. Only a removal (added false) changes the
        // adapter, and removing index 0 scrolls back to the top so the new first item is visible.
        int size = presenter.getNumberOfScannedBoseDevices();
        toolbar.setSubtitle(getResources().getQuantityString(R.plurals.carousel_devices_count, size,
                size));

        if (!added) {
            adapter.removeItem(index);
            if (index == 0) {
                carouselDeviceList.scrollToPosition(0);
            }
        }
    }

    @Override
    public void showProductInfo(final int productId, final int productVariant) {
        startActivity(DeepLinkActivity.createIntent(this, productId, productVariant));
    }

    @Override
    public void refreshDevices() {
        startActivity(CarouselConnectionTipsActivity.createIntent(this));
    }

    /**
     * RecyclerView returns null for a position that is not laid out, so callers may get null here.
     */
    @Override
    public CarouselAdapter.BoseDeviceViewHolder findHolder(final int adapterPosition) {
        return (CarouselAdapter.BoseDeviceViewHolder) this.carouselDeviceList
                .findViewHolderForAdapterPosition(adapterPosition);
    }

    private void connectDevice(ScannedDevice device) {
        // The presenter's matching device, not the tapped object, is the one queued and the one
        // named in the spoken announcement.
        ScannedDevice scannedDevice = presenter.findMatchingDevice(device);
        presenter.addScannedDevice(scannedDevice);
        EventLogger.get().logEvent("Connection Attempted");
        announce(getString(R.string.carousel_connecting_announcement, scannedDevice.getDeviceName()));
    }

    @Override
    public void onItemUpdated(int errorCode, Object item) {
        // Subscriptions are dropped before the failure is logged and the base handling runs. The
        // error text resource is chosen from errorCode.
        presenter.unsubscribeAll();
        EventLogger.get().logEventWithParams("Connection Failure",
                new Pair<>("product id", "0x4015"),
                new Pair<>("fail error", getString(ConnectionErrorPresenter.errorTextForState(errorCode))));

        super.onItemUpdated(errorCode, item);
    }

    @Override
    public void showConfig(HearingAssistanceConfig hearingAssistanceConfig) {
        startActivity(TutorialActivity.createIntent(this, hearingAssistanceConfig, true));
        // finishAffinity clears this task's activities, so back does not return to the carousel.
        finishAffinity();
    }

    @Override
    public void unsubscribe() {
        adapter.showPreparing();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Code 1001 is the request sent by addDevice. Any result other than OK sends the user to
        // the search screen and closes this one, while OK leaves the carousel open.
        switch (requestCode) {
            case 1001:
                if (resultCode != RESULT_OK) {
                    startActivity(new Intent(this, SearchingActivity.class));
                    finish();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Left empty so this screen stays open when the presenter asks to close.
     */
    @Override
    public void closeActivity() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home button calls the base class refreshDevices, not this class's override, which
        // opens the connection tips screen.
        if (item.getItemId() == android.R.id.home) {
            super.refreshDevices();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void addDevice(ScannedDevice device) {
        startActivityForResult(CarouselPairingVideoActivity.createIntent(this, device), 1001);
    }

    @Override
    public boolean onUndo() {
        // Returns the tutorial flag, which is true while it has never been stored.
        return PrefsHelper.getBoolean(this, "_show_tutorial_preference_value_", true);
    }

    @Override
    public void resetView() {
        PrefsHelper.setBoolean(this, "shown_welcome_shared_preferences", true);
    }

    @Override
    public void reset() {
        PrefsHelper.setBoolean(this, "PREFERENCE_FIRST_TIME_CONNECTING", false);
    }

    @Override
    public void onNoPairingNeeded() {
        // Returns early if a rename dialog with this tag is already visible, so repeat callbacks
        // cannot stack dialogs. The new dialog asks for a name and cannot be dismissed.
        FragmentManager fragmentManager = getSupportFragmentManager();
        RenameHearphoneFragment existing =
                (RenameHearphoneFragment) fragmentManager.findFragmentByTag("RENAMING_TAG");
        if (existing != null && existing.isVisible()) {
            return;
        }
        RenameHearphoneFragment fragment = new RenameHearphoneFragment();
        fragment.requestNamePrompt();
        fragment.setCancelable(false);
        fragment.showFragment(fragmentManager, "RENAMING_TAG", true);
    }

    @Override
    public HeadphoneNameHolder getRenameHearphonePresenter() {
        // The presenter also acts as the name holder the rename dialog reads and writes.
        return presenter;
    }
}
