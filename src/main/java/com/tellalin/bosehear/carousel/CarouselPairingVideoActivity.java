/*
 * Plays a looping pairing video while a PairingPresenter runs pairing, and returns the device it
 * finds to the caller as the activity result. onCreate builds the presenter with the device from
 * the intent, if any, and loads the video path the presenter gives. It first sets the result to
 * RESULT_CANCELED. showScannedDevice replaces that with RESULT_OK and the device under
 * "SCANNED_DEVICE_EXTRA". Back, up and showConnectionFailed all just finish, so they return
 * whatever result was last set.
 */
package com.tellalin.bosehear.carousel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellalin.bmap.ui.screens.pairing.PairingPresenter;
import com.tellalin.bosehear.R;
import com.tellalin.bosehear.connection.ConnectionBaseActivity;

import io.intrepid.bose_bmap.model.ScannedDevice;

public class CarouselPairingVideoActivity
        extends ConnectionBaseActivity<PairingPresenter>
        implements PairingPresenter.PairingView {
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.video) VideoView video;
    @BindView(R.id.pairing_message) TextView pairingMessage;

    public static Intent createIntent(Context context) {
        return new Intent(context, CarouselPairingVideoActivity.class);
    }

    /**
     * onCreate reads this key, and showScannedDevice writes the result under the same key.
     */
    public static Intent createIntent(Context context, ScannedDevice scannedDevice) {
        return new Intent(context, CarouselPairingVideoActivity.class).putExtra("SCANNED_DEVICE_EXTRA", scannedDevice);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_headphone_pairing_video);

        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // getSerializableExtra gives null when the activity was started with the one-argument
        // createIntent. The null is passed to the presenter as it is.
        ScannedDevice scannedDevice = (ScannedDevice) getIntent().getSerializableExtra("SCANNED_DEVICE_EXTRA");

        presenter = new PairingPresenter(this, new PairingDeviceCallbacks(), scannedDevice);
        presenter.setShouldIgnoreConnectedCheck(true);
        // Must run after the presenter is assigned, because onUndo reads presenter.updatePairingMovie().
        onUndo();
        // Leaving the screen any way other than showScannedDevice reports a cancel to the caller.
        setResult(RESULT_CANCELED, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback starts again on every resume.
        video.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the toolbar has no menu items besides up.
        return true;
    }

    @Override
    public void onBackPressed() {
        // super is not called. Back goes through unsubscribe to showConnectionFailed, which
        // finishes the activity.
        unsubscribe();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }

        finish();
        return true;
    }

    protected void unsubscribe() {
        showConnectionFailed();
    }

    @Override
    public void showConnectionFailed() {
        finish();
    }

    private void onUndo() {
        // setZOrderOnTop puts the video surface above the window, so the video is not hidden
        // behind the layout.
        video.setZOrderOnTop(true);
        video.setVideoPath(presenter.updatePairingMovie());
        video.setOnPreparedListener(mp -> {
            // Once the video is prepared it loops, and resource id 0 removes the view's
            // background.
            mp.setLooping(true);
            video.setBackgroundResource(0);
        });
    }

    @Override
    public void setPairingMessage(int id) {
        pairingMessage.setText(id);
    }

    @Override
    public void showScannedDevice(ScannedDevice scannedDevice) {
        Intent data = new Intent();
        data.putExtra("SCANNED_DEVICE_EXTRA", scannedDevice);
        // This overrides the RESULT_CANCELED set in onCreate just before the screen closes.
        setResult(RESULT_OK, data);

        finish();
    }

    /**
     * The connector the presenter receives. It adds PairingContext and answers getPackageName with
     * the activity's own package.
     */
    private class PairingDeviceCallbacks extends ConnectionBaseActivity<PairingPresenter>.Connector
            implements PairingPresenter.PairingContext {
        PairingDeviceCallbacks() {
            super();
        }

        @Override
        public String getPackageName() {
            return CarouselPairingVideoActivity.this.getPackageName();
        }
    }
}
