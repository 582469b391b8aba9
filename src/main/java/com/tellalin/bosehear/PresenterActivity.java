/*
 * Starts the presenter on resume and stops it on pause, each after the superclass call; a null
 * presenter is skipped.
 */
package com.tellalin.bosehear;

import android.view.MotionEvent;

import com.tellalin.bmap.ui.hearing.BasePresenter;

public abstract class PresenterActivity<P extends BasePresenter> extends CalligraphyActivity {

    protected P presenter;

    @Override
    protected void onResume() {
        super.onResume();

        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.stop();
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
}
