/*
 * Shows an alert dialog whose icon, title, message and up to three button labels travel through
 * the fragment arguments, and reports the user's choice as an Observable of Integer. newInstance
 * stores the values in the Bundle, and onCreateDialog reads them back to build the dialog. The
 * positive button emits 1 and the negative button emits 0, while the neutral button and cancelling
 * both emit -1. Each emission is followed by completion, and onDestroy completes the stream if a
 * subscriber is still attached.
 */
package com.tellalin.bmap.ui.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import rx.Emitter;
import rx.Observable;

/**
 * Simple Fragment to encapsulate {@link AlertDialog} dialogs.
 */
public class ChoiceDialogFragment extends DialogFragment {

    /**
     * Button labels are string resource ids in the order positive, neutral, negative; fewer may be
     * passed, and a 0 entry leaves that button out.
     */
    public static ChoiceDialogFragment newInstance(final int icon, final CharSequence title,
                                                   final CharSequence message, final int... buttons) {
        ChoiceDialogFragment fragment = new ChoiceDialogFragment();
        Bundle b = new Bundle();
        b.putInt("_icon_", icon);
        b.putCharSequence("_title_", title);
        b.putCharSequence("_message_", message);
        b.putIntArray("_buttons_", buttons);

        fragment.setArguments(b);

        return fragment;
    }

    public ChoiceDialogFragment() {
        // Field initializers run before this body, so resultSubject already holds the created
        // Observable here. share() lets several subscribers use one emitter, and clearing
        // resultObserver on unsubscribe keeps later emissions away from a detached emitter.
        resultSubject = resultSubject.doOnUnsubscribe(() -> resultObserver = null).share();
    }

    private Emitter<Integer> resultObserver;
    /**
     * The create callback captures the subscriber's Emitter into resultObserver when the first
     * subscription arrives; DROP discards values a subscriber has not requested.
     */
    private Observable<Integer> resultSubject =
            Observable
                    .create(observer -> resultObserver = observer,
                            Emitter.BackpressureMode.DROP);

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(true);
    }

    @Override
    public void onDestroy() {
        if (resultObserver != null) {
            resultObserver.onCompleted();
        }

        super.onDestroy();
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        Bundle b = getArguments();
        int icon = b.getInt("_icon_");
        CharSequence title = b.getCharSequence("_title_");
        CharSequence message = b.getCharSequence("_message_");
        int[] buttons = b.getIntArray("_buttons_");

        // A missing or short array yields 0, which the checks below read as no button; e.g. {ok,
        // cancel} gives positive ok, neutral cancel and no negative button.
        int posButtonLabel =
                (buttons != null && buttons.length > 0) ? buttons[0] : 0;

        int neuButtonLabel =
                (buttons != null && buttons.length > 1) ? buttons[1] : 0;

        int negButtonLabel =
                (buttons != null && buttons.length > 2) ? buttons[2] : 0;

        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity())
                        .setIcon(icon)
                        .setTitle(title)
                        .setMessage(message)
                        .setOnCancelListener(dialog -> emitResult(-1))
                        .setCancelable(true);

        if (posButtonLabel != 0) {
            builder.setPositiveButton(posButtonLabel, (dialog, which) -> emitResult(1));
        }

        if (neuButtonLabel != 0) {
            builder.setNeutralButton(neuButtonLabel, (dialog, which) -> emitResult(-1));
        }

        if (negButtonLabel != 0) {
            builder.setNegativeButton(negButtonLabel, (dialog, which) -> emitResult(0));
        }

        return builder.create();
    }

    /**
     * Delivers only after someone has subscribed through getResult; completing right after onNext
     * makes the result a single value.
     */
    void emitResult(final Integer result) {
        if (resultObserver != null) {
            resultObserver.onNext(result);
            resultObserver.onCompleted();
        }
    }

    public Observable<Integer> getResult() {
        return resultSubject;
    }
}
