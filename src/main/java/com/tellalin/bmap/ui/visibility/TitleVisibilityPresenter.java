/*
 * Presenter that drives the visibility of a title, a subtitle and a button. It registers for
 * events that call the view's showStart until pause. When all three are hidden, it waits one
 * second and then calls the view's start.
 */
package com.tellalin.bmap.ui.visibility;

import com.tellalin.bmap.ui.lifecycle.LifecycleBinder;
import com.tellalin.bmap.ui.hearing.RxPresenter;

import java.util.concurrent.TimeUnit;

import rx.Observable;

public class TitleVisibilityPresenter extends RxPresenter {
    private final View2 view;

    public TitleVisibilityPresenter(View2 view) {
        this.view = view;
    }

    @Override
    public void start() {
        subscriptions.register();

        subscriptions.observeEvents().compose(view.bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.PAUSE)).subscribe(unused -> view.showStart());
    }

    @Override
    public void stop() {
        super.stop();
    }

    public void updateVisibility(boolean buttonHidden, boolean subtitleHidden, boolean titleHidden) {
        view.setButtonVisible(!buttonHidden);
        view.setSubtitleVisible(!subtitleHidden);
        view.setTitleVisible(!titleHidden);

        // Only the all-hidden case schedules the delayed start. For example, hiding the button and
        // the title but not the subtitle does nothing more.
        if (buttonHidden && subtitleHidden && titleHidden) {
            unsubscribe();
        }
    }

    private void unsubscribe() {
        // Fires view.start once, 1000 ms after the all-hidden call.
        Observable.timer(1000L, TimeUnit.MILLISECONDS).subscribe(e -> view.start());
    }

    public interface View2 extends LifecycleBinder {
        void start();

        void showStart();

        void setSubtitleVisible(boolean visible);

        void setTitleVisible(boolean visible);

        void setButtonVisible(boolean visible);
    }
}
