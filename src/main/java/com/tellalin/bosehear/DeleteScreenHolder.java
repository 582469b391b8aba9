/*
 * Controls the deleted-modes banner and its undo button. show makes the banner visible and starts
 * a 5 second timer that hides it again. Undo notifies the listener and hides the banner at once.
 * ButterKnife binds the views against the listener, so the listener must be an Activity that holds
 * these views.
 */
package com.tellalin.bosehear;

import android.app.Activity;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class DeleteScreenHolder {

    private UndoListener        listener;
    private Subscription timeoutSubscription;

    @BindView(R.id.screen_delete_alert)
    ViewGroup deleteView;

    @BindView(R.id.personal_modes_deleted)
    TextView personalModesText;

    @BindView(R.id.undo_button)
    Button undoButton;

    public DeleteScreenHolder(UndoListener listener) {
        ButterKnife.bind(this, (Activity) listener);
        this.listener = listener;
        // Starts hidden, so the banner appears only after show.
        hide();
    }

    public void show() {
        deleteView.setVisibility(View.VISIBLE);
        personalModesText.setVisibility(View.VISIBLE);
        undoButton.setVisibility(View.VISIBLE);

        // Any earlier timer is cancelled, so a repeated show restarts the full 5 seconds.
        cancelTimeout();
        timeoutSubscription = Observable.timer(5000, TimeUnit.MILLISECONDS)
                                                                         .observeOn(AndroidSchedulers.mainThread())
                                                                         .subscribe(tick -> hide());
    }

    @OnClick(R.id.undo_button)
    public void undoDelete() {
        listener.onUndo();
        hide();
    }

    private void hide() {
        // Animates the visibility changes below within deleteView.
        TransitionManager.beginDelayedTransition(deleteView);
        deleteView.setVisibility(View.GONE);
        personalModesText.setVisibility(View.GONE);
        undoButton.setVisibility(View.GONE);
    }

    private void cancelTimeout() {
        if (timeoutSubscription != null && !timeoutSubscription.isUnsubscribed()) {
            timeoutSubscription.unsubscribe();
            timeoutSubscription = null;
        }
    }

    public interface UndoListener {
        void onUndo();
    }
}
