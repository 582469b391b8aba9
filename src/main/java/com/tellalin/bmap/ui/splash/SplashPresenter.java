/*
 * Shows the splash for two seconds after start and then either reports the terms state or goes
 * home. The branch is chosen when the timer starts, not when it fires. If terms are already
 * accepted, or the running app version is newer than the one recorded at acceptance, the view gets
 * setTermsAccepted with the current acceptance flag. Otherwise it navigates home. The timer is
 * tied to the activity's pause event and is also cancelled on stop.
 */
package com.tellalin.bmap.ui.splash;

import com.tellalin.bmap.rx.util.AppInfo;
import com.tellalin.bmap.rx.util.VersionChecks;
import com.tellalin.bmap.ui.hearing.DefaultPresenter;
import com.tellalin.bmap.ui.lifecycle.LifecycleBinder;
import com.trello.rxlifecycle.android.ActivityEvent;

import io.intrepid.bose_bmap.model.Version;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class SplashPresenter extends DefaultPresenter {
    private SplashView view;
    private Subscription timerSubscription;

    public SplashPresenter(SplashView view) {
        this.view = view;
    }

    @Override
    public void start() {
        super.start();
        startTimer();
    }

    @Override
    public void stop() {
        super.stop();
        cancelTimer();
    }

    private void startTimer() {
        // Cancelling first keeps at most one timer alive if start runs twice.
        cancelTimer();
        timerSubscription = Observable.timer(2000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.bindUntilEvent(ActivityEvent.PAUSE))
                .subscribe(shouldShowTerms() ?
                        tick -> view.setTermsAccepted(view.hasAcceptedTerms()) :
                        tick -> view.navigateToHome());
    }

    private boolean shouldShowTerms() {
        return view.hasAcceptedTerms() || hasNewerAppVersion();
    }

    private boolean hasNewerAppVersion() {
        // Only a compareVersion result of exactly 1 counts as a newer version.
        return new Version(AppInfo.get().getVersionName()).compareVersion(getSavedAppVersion()) == 1;
    }

    private void cancelTimer() {
        if (timerSubscription != null) {
            timerSubscription.unsubscribe();
            timerSubscription = null;
        }
    }

    private Version getSavedAppVersion() {
        String appVersion = view.getTermsAcceptanceAppVersion();
        // With no recorded version, the current version is compared against zeroVersion.
        return appVersion != null ? new Version(appVersion) : VersionChecks.zeroVersion;
    }

    public interface SplashView extends LifecycleBinder {
        boolean hasAcceptedTerms();

        void setTermsAccepted(boolean success);

        void navigateToHome();

        String getTermsAcceptanceAppVersion();
    }
}
