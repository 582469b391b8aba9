/*
 * Shows a progress ring while a firmware update installs and reacts to the OtaView callbacks it
 * receives as a listener. onCreate binds to FirmwareUpdateService and registers this activity as a
 * listener; onDestroy unregisters and unbinds. The fromForeground extra decides whether
 * BmapManager is stopped here and which screen follows a cancelled update. The resumed flag ties
 * navigation and finishing to whether the screen is in front.
 */
package com.tellalin.bosehear.firmware;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellalin.bmap.rx.BmapManager;
import com.tellalin.bmap.rx.logging.EventLogger;
import com.tellalin.bmap.rx.presenter.OtaPresenter;
import com.tellalin.bmap.rx.service.FirmwareUpdateService;
import com.tellalin.bmap.ui.widget.RingView;
import com.tellalin.bosehear.BaseActivity;
import com.tellalin.bosehear.R;
import com.tellalin.bosehear.error.ErrorMessagesActivity;
import com.tellalin.bosehear.home.ConnectedToHeadphoneActivity;
import com.tellalin.bosehear.intro.splash.SplashActivity;

/**
 * Simple activity to display progress info for installation of firmware updates.
 */
public class FirmwareUpdatingActivity extends BaseActivity implements OtaPresenter.OtaView {
    @BindView(R.id.progress_animation)
    RingView progressAnimation;

    FirmwareUpdateService.FirmwareServiceConnection service;

    private Handler handler;

    /**
     * Read from the launch extra. When true, BmapManager is stopped once the service binds and a
     * cancel leads to ConnectedToHeadphoneActivity; when false, neither happens and a cancel leads
     * to SplashActivity.
     */
    boolean fromForeground;

    boolean resumed;

    /**
     * Makes BmapManager.stop run at most once, even though disconnectBmap is called from both the
     * bind callback and onDestroy.
     */
    boolean stopRequested;

    public static void start(final Activity activity, final boolean fromForeground) {
        BmapManager.get().start(activity);
        Intent intent = new Intent(activity, FirmwareUpdatingActivity.class);
        intent.putExtra("_from_foreground_", fromForeground);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firmware_updating);
        ButterKnife.bind(this);
        getWindow().setWindowAnimations(R.style.SettingsFullScreenDialogAnimationVertical);
        fromForeground = getIntent().getBooleanExtra("_from_foreground_", false);
        handler = new Handler();
        // The ring starts dimmed, and showDisconnected later fades it to full opacity.
        progressAnimation.setAlpha(0.7f);
        FirmwareUpdateService.bind(this).subscribe(connection -> {
            service = connection;
            service.addListener(FirmwareUpdatingActivity.this);

            // BmapManager is stopped only when the bound connection holds a service instance.
            if(service.service != null) {
                disconnectBmap();
            }

        });


        EventLogger.get().logEventWithLabel(null, "Updating Firmware");
    }

    @Override
    protected void onDestroy() {
        if (service != null) {
            service.removeListener(this);
            FirmwareUpdateService.unbindService(service);
            service = null;
        }

        disconnectBmap();
        super.onDestroy();
    }

    private void disconnectBmap() {
        if (fromForeground && !stopRequested) {
            stopRequested = true;
            BmapManager.get().stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        resumed = true;
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    // OtaView interface implementation


    @Override
    public void registerManager(final BmapManager manager) {
        // do nothing
    }

    @Override
    public void unregisterManager(final BmapManager manager) {
        // do nothing
    }

    @Override
    public void showDisconnected() {
        // Fades the ring from 0.7 to 1 alpha over 150 ms, then starts the rotate animation.
        progressAnimation.animate().setDuration(150).alpha(1).withEndAction(this::startRotation);
    }

    @Override
    public void showCancelled() {
        progressAnimation.setVisibility(View.GONE);
        progressAnimation.clearAnimation();
        // Uses a new Handler instead of the shared one, so removeTask cannot cancel this 3 second
        // wait before navigateNext.
        new Handler().postDelayed(() -> navigateNext(), 3000);
    }

    void startRotation() {
        Animation rotation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        progressAnimation.startAnimation(rotation);
    }

    @Override
    public void showNoCharger() {
        // Finishes only while the screen is in the background; in front it stays open.
        finishIfBackground();
    }

    @Override
    public void showError(final int errorCode) {
        // Passes no data, so ErrorMessagesActivity gets no device or name extra. For codes 2, 3,
        // 5, 6 and 9, launch also finishes this activity.
        ErrorMessagesActivity.launch(this, errorCode, null);
    }

    @Override
    public void postTaskDelayed(final Runnable runnable, final long delay) {
        // The handler is created in onCreate on the main thread, so posted tasks run on that
        // thread.
        handler.postDelayed(runnable, delay);
    }

    @Override
    public void removeTask(final Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    private void finishIfBackground() {
        if (!resumed) {
            finish();
        }
    }

    private void navigateNext() {
        // The next screen starts only while this one is in front, but the activity finishes in
        // every case. When fromForeground is false, SplashActivity opens in a new task with the
        // activities above it cleared.
        if (resumed) {
            final Intent intent;
            if (fromForeground) {
                intent = ConnectedToHeadphoneActivity.createIntent(FirmwareUpdatingActivity.this, null);
            } else {
                intent = new Intent(this, SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            startActivity(intent);
        }

        finish();
    }
}
