/*
 * Starts its presenter on resume and stops it before the superclass pause. It also offers
 * activity-style lifecycle binding, mapped onto fragment events.
 */
package com.tellalin.bosehear;

import com.tellalin.bmap.ui.hearing.Lifecycle;
import com.tellalin.bmap.ui.lifecycle.LifecycleBinder;
import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.trello.rxlifecycle.components.support.RxFragment;

public abstract class PresenterFragment<P extends Lifecycle> extends RxFragment implements
        LifecycleBinder {

    protected P presenter;

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void onPause() {
        if (presenter != null) {
            presenter.stop();
        }
        super.onPause();
    }

    @Override
    public <T> LifecycleTransformer<T> bindUntilEvent(ActivityEvent event) {
        // Each ActivityEvent maps to the FragmentEvent of the same name, so observables bound here
        // end with the fragment's own lifecycle; any event not listed returns null.
        switch (event) {
            case CREATE:
                return super.bindUntilEvent(FragmentEvent.CREATE);
            case START:
                return super.bindUntilEvent(FragmentEvent.START);
            case RESUME:
                return super.bindUntilEvent(FragmentEvent.RESUME);
            case PAUSE:
                return super.bindUntilEvent(FragmentEvent.PAUSE);
            case STOP:
                return super.bindUntilEvent(FragmentEvent.STOP);
            case DESTROY:
                return super.bindUntilEvent(FragmentEvent.DESTROY);
            default:
                return null;
        }
    }
}
