/*
 * Full-screen dialog for the auto power-off setting, acting as the TimerView that a presenter
 * drives. On each resume the presenter comes from the hosting activity. On pause the host is asked
 * again with a null view, and its result replaces the field. Radio clicks go to the presenter,
 * which calls the show methods here. showLoading, showSaveError and showMessage each check one of
 * the three radio buttons, clear the other two, and hide or show the timer views. A child bottom
 * sheet reports back through AutoOffBottomListener, and the setting is logged to analytics each
 * time the screen pauses.
 */
package com.tellalin.bosehear.settings.autooff;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellalin.bmap.ui.callbacks.ScreenNamed;
import com.tellalin.bmap.ui.callbacks.ToggleCallback;
import com.tellalin.bmap.ui.autooff.AutoOffContract;
import com.tellalin.bmap.ui.util.TextJoiner;
import com.tellalin.bosehear.R;
import com.tellalin.bosehear.analytics.Analytics;
import com.trello.rxlifecycle.LifecycleTransformer;

import java.util.List;

/**
 * Contains views and responds to input for transitions between auto power off timeout options.
 */

public class AutoOffFragment extends DialogFragment implements AutoOffContract.TimerView, AutoOffBottomFragment.AutoOffBottomListener {

    @BindView(R.id.off_button)
    RadioButton offButton;

    @BindView(R.id.inactive_device_button)
    RadioButton inactiveDeviceButton;

    @BindView(R.id.earbuds_removed_button)
    RadioButton earBudsRemovedButton;

    @BindView(R.id.auto_off_scroll_view)
    ScrollView autoOffScroll;

    @BindView(R.id.earbud_section)
    LinearLayout earbudLayout;

    @BindView(R.id.timer_text)
    TextView timerText;

    @BindView(R.id.off_button_description)
    TextView offButtonDescription;

    @BindView(R.id.inactive_device_button_description)
    TextView inactiveDeviceButtonDescription;

    @BindView(R.id.earbuds_removed_button_description)
    TextView earbudsRemovedButtonDescription;

    /**
     * The three views shown and hidden together; they are visible only in the states that display
     * a timer value.
     */
    @BindViews({R.id.start_timer_banner, R.id.timer_section, R.id.divider_four})
    List<View> timerViews;

    /**
     * Null until the first onResume, then replaced on every resume and pause.
     */
    private AutoOffContract.AutoOffView presenter;
    /**
     * The attached activity, cast in onAttach; that activity must implement AutoOffFragmentHost or
     * attaching throws ClassCastException.
     */
    private AutoOffFragmentHost host;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_autooff_main, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog returns null when the fragment is shown embedded rather than as a dialog, so
        // the window sizing is skipped then.
        if(dialog != null) {
            final Window window = dialog.getWindow();
            if(window != null) {
                // MATCH_PARENT in both directions makes the dialog window fill the screen.
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = (AutoOffFragmentHost) context;
    }

    @Override
    public void onDetach() {
        host = null;
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter = host.createAutoOffView(this);
    }

    @Override
    public void onPause() {
        // Analytics has to run before presenter is replaced, because reportSettingsChanged reads
        // from the current presenter.
        reportSettingsChanged();
        // The host is asked again with a null view, and whatever it returns stays in presenter
        // until the next onResume.
        presenter = host.createAutoOffView(null);
        super.onPause();
    }

    @Override
    public void hideLoading() {
        // Hides only earbudLayout; the radio states and the timer views are left unchanged.
        earbudLayout.setVisibility(View.GONE);
    }

    @OnClick(R.id.off_button)
    public void onOffSectionClick() {
        presenter.saveAutoOff();
    }

    @OnClick(R.id.inactive_device_button)
    public void onInactiveSectionClick() {
        presenter.showTimeoutOptions();
    }

    @OnClick(R.id.earbuds_removed_button)
    public void onEarbudSectionClick() {
        // Passes false to setAutoOffEnabled. This method changes no radio state itself; the
        // presenter's later call into this view does that.
        presenter.setAutoOffEnabled(false);
    }

    @OnClick(R.id.edit_timer_button)
    public void onEditTimerButtonClick() {
        // Timer editing is routed to the host, not the presenter.
        host.onEditTimerClicked();
    }

    @Override
    public void showLoading() {
        // Loading state: timer views hidden, and only the off option checked.
        hideTimerViews();
        offButton.setChecked(true);
        inactiveDeviceButton.setChecked(false);
        earBudsRemovedButton.setChecked(false);
    }

    @Override
    public void showSaveError(String minutes) {
        // Shows the timer views with only the inactive-device option checked and the given minutes
        // text, then scrolls so the timer section comes into view.
        showTimerViews();
        inactiveDeviceButton.setChecked(true);
        offButton.setChecked(false);
        earBudsRemovedButton.setChecked(false);
        showTimerText(minutes);
        scrollToBottom();
    }

    @Override
    public void showMessage(String minutes) {
        // Same layout as showSaveError, but with only the earbuds-removed option checked.
        showTimerViews();
        earBudsRemovedButton.setChecked(true);
        offButton.setChecked(false);
        inactiveDeviceButton.setChecked(false);
        showTimerText(minutes);
        scrollToBottom();
    }

    @Override
    public void showSaveDialog() {
        // Showing the sheet through the child fragment manager makes its getParentFragment return
        // this fragment, which AutoOffBottomFragment casts to its listener.
        new AutoOffBottomFragment()
                .show(getChildFragmentManager(), "fit_disabled_bottom_sheet_tag");
    }

    @Override
    public void onFitConfirmed() {
        // A confirm from the sheet goes to the presenter; a cancel is handled only in this view.
        presenter.hideTimeoutOptions();
    }

    @Override
    public void onFitCancelled() {
        // Unchecks only the earbuds-removed button and leaves the other two as they were; the
        // presenter is not called.
        earBudsRemovedButton.setChecked(false);
    }

    private void hideTimerViews() {
        for (View view : timerViews) {
            view.setVisibility(View.GONE);
        }
    }

    private void showTimerViews() {
        for (View view : timerViews) {
            view.setVisibility(View.VISIBLE);
        }
    }

    private void scrollToBottom() {
        // post delays the scroll until after the pending layout pass, so the newly visible timer
        // views are included in the scroll range.
        autoOffScroll.post(() -> autoOffScroll.fullScroll(View.FOCUS_DOWN));
    }

    /**
     * Logs up to two "Setting Updated" events. For example, a current value of 30 logs minutes 30,
     * then a reason: "out of ear" if hasValuesChanged is true, otherwise "inactivity". A value of
     * 0 or less logs only the minutes event. The changed flag is then reset before the next pause.
     */
    private void reportSettingsChanged() {
        // When auto-off is unavailable, nothing is logged and the changed flag is not reset.
        if (presenter.isAutoOffAvailable()) {
            int autoOff = presenter.getCurrentAutoOffValue();
            Analytics.get().logEventWithParams("Setting Updated",
                    new Pair<String, Object>("setting type", "auto power-down minutes"),
                    new Pair<String, Object>("setting value", autoOff));

            if (autoOff > 0) {
                Analytics.get().logEventWithParams("Setting Updated",
                        new Pair<String, Object>("setting type", "auto power-down reason"),
                        new Pair<String, Object>("setting value", presenter.hasValuesChanged() ? "out of ear" : "inactivity"));
            }

            presenter.setHaveValuesChanged(false);
        }
    }

    @Override
    public void showDone() {
        // Each radio button's content description becomes its label joined with the text beneath
        // it, so a screen reader announces both as one item.
        offButton.setContentDescription(TextJoiner.joinSentence(
                offButton.getText(), offButtonDescription.getText()
        ));
        inactiveDeviceButton.setContentDescription(TextJoiner.joinSentence(
                inactiveDeviceButton.getText(), inactiveDeviceButtonDescription.getText()
        ));
        earBudsRemovedButton.setContentDescription(TextJoiner.joinSentence(
                earBudsRemovedButton.getText(), earbudsRemovedButtonDescription.getText()
        ));
    }

    private void showTimerText(String minutes) {
        timerText.setText(minutes);
        // The spoken form puts the auto_off_turn_off_after string before the minutes; the visible
        // text shows only the minutes.
        timerText.setContentDescription(
                TextJoiner.joinWords(getString(R.string.auto_off_turn_off_after), minutes)
        );
    }

    @Override
    public <T> LifecycleTransformer<T> bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent lifecycle) {
        // Streams bound through this view end on the host activity's lifecycle events, not on this
        // fragment's.
        return host.bindUntilEvent(lifecycle);
    }

    /**
     * The activity this fragment attaches to must implement this; it supplies the presenter and
     * handles timer editing.
     */
    public interface AutoOffFragmentHost extends ScreenNamed, ToggleCallback {
        AutoOffContract.AutoOffView createAutoOffView(AutoOffContract.TimerView view);

        void onEditTimerClicked();
    }

}
