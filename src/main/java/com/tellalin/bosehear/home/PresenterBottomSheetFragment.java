/*
 * Ties an optional presenter, assigned by subclasses, to the sheet's visible lifetime: it is
 * started after resume and stopped before pause, and skipped while it is null.
 */
package com.tellalin.bosehear.home;

import com.tellalin.bmap.ui.hearing.Lifecycle;

public class PresenterBottomSheetFragment<P extends Lifecycle> extends BottomSheetFragment {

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

    public void onBindComplete() {

    }
}
