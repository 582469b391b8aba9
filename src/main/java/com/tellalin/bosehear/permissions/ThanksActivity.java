/*
 * Shows a brief thank-you screen, then after a one-second timer opens the search screen and
 * finishes. The timer is cancelled if the activity is destroyed first.
 */
package com.tellalin.bosehear.permissions;

import android.os.Bundle;

import com.tellalin.bosehear.NavigationActivity;
import com.tellalin.bosehear.R;
import com.tellalin.bosehear.searching.SearchingActivity;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class ThanksActivity extends NavigationActivity {

    private Subscription timerSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thanks);

        // Moves on to the search screen after one second.
        timerSubscription = Observable.timer(1000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> unsubscribe());
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops the timer from launching the search screen from an activity that
        // is already destroyed, for example after back is pressed within the second.
        if (timerSubscription != null) {
            timerSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Despite its name, this starts SearchingActivity and closes this screen; it does not
     * unsubscribe anything.
     */
    private void unsubscribe() {
        startActivity(SearchingActivity.createIntent(this));
        finish();
    }

}
