/*
 * Presents the pairing screen for one device: start subscribes to pairing-mode-complete events and
 * shows only those for that device, and stop asks the manager for its initial state.
 * updatePairingMovie takes the pairing message and movie from the device's product model, or
 * defaults when there is no device, sets the message on the view and returns an android.resource
 * URI for the movie. Empty overrides replace the base class's scan subscription and detach
 * handling.
 */
package com.tellalin.bmap.ui.screens.pairing;

import android.content.ContentResolver;

import com.tellalin.bmap.rx.BmapManager;
import com.tellalin.bmap.ui.callbacks.ConnectionHandler;
import com.tellalin.bmap.ui.lifecycle.LifecycleBinder;
import com.tellalin.bmap.ui.connect.base.AbstractConnectPresenter;
import com.tellalin.bmap.ui.util.ProductModel;

import io.intrepid.bose_bmap.event.external.scan.RequestPairingModeCompleteEvent;
import io.intrepid.bose_bmap.model.ScannedDevice;

public class PairingPresenter extends AbstractConnectPresenter<PairingPresenter.PairingView, PairingPresenter.PairingContext> {

    private final ScannedDevice scannedDevice;

    public PairingPresenter(PairingView view, PairingContext context, ScannedDevice scannedDevice) {
        super(view, context);
        this.scannedDevice = scannedDevice;
    }

    /**
     * Empty body, so the base implementation does not run for this screen.
     */
    @Override
    protected void subscribeToScans() {

    }

    @Override
    public void onDetach() {
    }

    @Override
    public void start() {
        super.start();

        // The subscription ends when the activity pauses, so each start subscribes again.
        subscribeToEvents();
    }

    @Override
    public void stop() {
        super.stop();
        stopScan();
    }

    public void subscribeToEvents() {
        bmapManager.subscribeToType(RequestPairingModeCompleteEvent.class,
                view.bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.PAUSE),
                this::onDeviceScanned);
    }

    public void stopScan() {
        // Stops scanning by requesting the initial state from the shared BmapManager.
        BmapManager.get().requestInitialState();
    }

    /**
     * Shows the pairing message for the device and returns the resource URI of its pairing movie.
     */
    public String updatePairingMovie() {
        String resourceUri = getBasePath();

        int titleRes;
        int movieRes;

        if (scannedDevice != null) {
            ProductModel productModel = ProductModel.fromBoseProductId(scannedDevice.getBoseProductId());
            movieRes = productModel.getPairingMovieResId();
            titleRes = productModel.getPairingMessageId();

        } else {
            titleRes = ProductModel.PairingDefaults.DEFAULT_MESSAGE_RES;
            movieRes = ProductModel.PairingDefaults.DEFAULT_MOVIE_RES;
        }

        resourceUri += movieRes;
        view.setPairingMessage(titleRes);
        return resourceUri;
    }

    private String getBasePath() {
        return ContentResolver.SCHEME_ANDROID_RESOURCE
                + "://"
                + connectFlow.getPackageName()
                + "/";
    }

    private void onDeviceScanned(RequestPairingModeCompleteEvent event) {
        ScannedDevice device = event.getScannedBoseDevice();
        // Shows only events for the device this screen was opened with, matched by formatted
        // address. Nothing is shown when the screen was opened without a device.
        if (scannedDevice != null
                && device.getFormattedMacAddress().equals(scannedDevice.getFormattedMacAddress())) {
            view.showScannedDevice(device);
        }
    }

    public interface PairingView extends ConnectView, LifecycleBinder {
        void showScannedDevice(ScannedDevice device);
        void setPairingMessage(int pairingMessage);
    }

    public interface PairingContext extends ConnectionHandler {
        String getPackageName();
    }
}
