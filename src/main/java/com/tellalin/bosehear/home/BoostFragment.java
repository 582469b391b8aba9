/*
 * Runs a bottom-sheet dialog for picking one of three boost levels, 0, 1 or 2, with radio buttons,
 * labelled either for audio or for phone calls. newInstance stores the choice and the starting
 * level as arguments. setupDialog inflates the layout, binds the views and creates the presenter.
 * onStart then sets the labels, calls pushBoostLevel and only after that installs the listeners.
 * The host context must implement BoostListener. Each change reports both the previous and the new
 * level to it, and dismissing reports the final level.
 */
package com.tellalin.bosehear.home;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.tellalin.bmap.rx.logging.EventLogger;
import com.tellalin.bmap.ui.callbacks.Refreshable;
import com.tellalin.bmap.ui.hearingassist.BoostLevelPresenter;
import com.tellalin.bosehear.R;
import com.tellalin.bosehear.analytics.Analytics;

public class BoostFragment extends PresenterBottomSheetFragment<BoostLevelPresenter>
        implements BoostLevelPresenter.BoostLevelView {

    @BindView(R.id.radio_group_buttons)
    RadioGroup boostGroup;

    @BindViews({R.id.radio_button_no_boost, R.id.radio_button_low_boost, R.id.radio_button_hi_boost})
    RadioButton[] boostButtons;

    @BindView(R.id.bar)
    Toolbar toolbar;

    /**
     * Set in onAttach and cleared in onDetach, so it is null while the fragment is detached.
     */
    private BoostListener listener;

    public static BoostFragment newInstance(boolean isBoostForAudio, boolean isBoostForCall, int boostLevel) {
        BoostFragment fragment = new BoostFragment();
        Bundle arguments = new Bundle();
        // True only when the audio flag is set and the call flag is not. For example, (true, true)
        // stores false, and the sheet uses the call labels.
        arguments.putBoolean("_audio_boost_", !isBoostForCall && isBoostForAudio);
        arguments.putInt("_boost_level_", boostLevel);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventLogger.get().logEventWithLabel(null, "Boost EQ");

        applyBoostLabels();
        presenter.pushBoostLevel();
        setupListeners();
    }

    @Override
    public void onAttach(Context context) {
        // Throws ClassCastException if the host does not implement BoostListener.
        listener = (BoostListener) context;
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.fragment_boost_eq, null);
        dialog.setContentView(contentView);
        ButterKnife.bind(this, contentView);

        setBottomSheetBehavior(contentView);
        // onStart relies on this presenter, so setupDialog must run before onStart.
        presenter = new BoostLevelPresenter(this, getArguments().getInt("_boost_level_"));
    }

    @Override
    public void showBoostLevel(int level) {
        // level indexes boostButtons in the order no, low, hi, so it must be 0 to 2. Any other
        // value throws ArrayIndexOutOfBoundsException.
        boostButtons[level].setChecked(true);
    }

    private void applyBoostLabels() {
        boolean isForAudio = getArguments().getBoolean("_audio_boost_");
        toolbar.setTitle(isForAudio ? R.string.boost_eq_title_for_audio : R.string.boost_eq_title_for_call);
        // The content description goes to the toolbar's first child view, not to the toolbar.
        toolbar.getChildAt(0).setContentDescription(isForAudio ?
                getString(R.string.audio_boost_title_content_description)
                : getString(R.string.phone_call_audio_title_content_description));

        // Compound drawable index 1 is the top drawable. Its level is 0 to 2 for calls and 3 to 5
        // for audio; for example, the audio low button gets 3 + 1 = 4.
        int imageOffset = isForAudio ? 3 : 0;
        for (int i = 0; i < 3; i++) {
            boostButtons[i].getCompoundDrawables()[1].setLevel(imageOffset + i);
        }
    }

    private void setupListeners() {
        boostGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Read before setBoostLevel so that onBoostChanged receives the previous value.
            int currentBoost = presenter.getBoostLevel();
            listener.refresh();
            int boostLevel;
            switch (checkedId) {
                case R.id.radio_button_hi_boost:
                    boostLevel = 2;
                    break;
                case R.id.radio_button_low_boost:
                    boostLevel = 1;
                    break;
                case R.id.radio_button_no_boost:
                // An unknown checked id maps to level 0.
                default:
                    boostLevel = 0;
                    break;
            }
            presenter.setBoostLevel(boostLevel);
            Analytics.get().boostEqChanged(boostLevel);
            listener.onBoostChanged(currentBoost, boostLevel);
        });
        // Dismissing triggers onDismiss, which reports the final level.
        toolbar.setNavigationOnClickListener(view -> dismiss());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Skipped when the fragment is already detached and listener is null.
        if (listener != null) {
            listener.setBoostLevel(presenter.getBoostLevel());
        }
        super.onDismiss(dialog);
    }

    public interface BoostListener extends Refreshable {
        void onBoostChanged(int previousBoost, int newBoost);

        void setBoostLevel(int boostLevel);
    }
}
