/*
 * Shows a bottom sheet for choosing directionality from three radio buttons: focus, front, and
 * everywhere. The host activity must implement DirectionListener. setupDialog builds a
 * DirectionalityPresenter from the host's directionality and muting state. onStart builds the
 * animated ring icons and has the presenter update the view before it attaches the checked-change
 * listener, so a button checked during that update is not reported as a press. Each later
 * selection becomes a ButtonEvent for the presenter. setMutingEnabled enables or disables the
 * focus option, and dismissing the sheet passes the presenter's directionality back to the host.
 */
package com.tellalin.bosehear.home;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellalin.bmap.ui.callbacks.Refreshable;
import com.tellalin.bmap.ui.hearingassist.DirectionalityPresenter;
import com.tellalin.bmap.ui.util.ProgressRingDrawable;
import com.tellalin.bmap.ui.util.ViewVisibilityWatcher;
import com.tellalin.bosehear.R;
import com.tellalin.bosehear.analytics.Analytics;
import com.tellalin.bmap.rx.logging.EventLogger;

import io.intrepid.bose_bmap.model.factories.HearingAssistancePackets;

public class HeadphoneDirectionFragment extends PresenterBottomSheetFragment<DirectionalityPresenter>
        implements DirectionalityPresenter.DirectionalityView {
    /**
     * Host contract: onAttach casts the context to this type. It supplies the starting state, the
     * ring radius, and the muting relay, and it receives the final direction icon.
     */
    public interface DirectionListener extends Refreshable {

        HearingAssistancePackets.MutingSetting getMutingState();

        float getClipRadius();

        HearingAssistancePackets.Directionality getDirectionality();

        void setDirectionIcon(HearingAssistancePackets.Directionality directionality);

        com.jakewharton.rxrelay.BehaviorRelay<Boolean> getAreBothEarbudsInOrOutSub();
    }

    /**
     * The ring icons stay null if any of the three background drawables fails to load.
     */
    ProgressRingDrawable focusIcon;
    ProgressRingDrawable frontIcon;
    ProgressRingDrawable everywhereIcon;
    @BindView(R.id.bar)
    Toolbar toolbar;
    @BindView(R.id.radio_group_buttons)
    RadioGroup directionGroup;
    @BindView(R.id.radio_focus_button)
    RadioButton focusButton;
    @BindView(R.id.radio_front_and_hyper_button)
    RadioButton frontAndHyperButton;
    @BindView(R.id.radio_everywhere_button)
    RadioButton everywhereButton;

    private DirectionListener listener;

    @Override
    public void onStart() {
        super.onStart();
        EventLogger.get().logEventWithLabel(null, "Directivity");
        setupIcons();
        presenter.updateDirectionalityView();
        setupDirectionListener();
        toolbar.setNavigationOnClickListener(view -> dismiss());
        toolbar.getChildAt(0).setContentDescription(
                getString(R.string.directivity_drawer_title_content_description));
    }

    @Override
    public void onAttach(Context context) {
        // The listener is assigned before super.onAttach, and a host that does not implement
        // DirectionListener throws ClassCastException.
        listener = (DirectionListener) context;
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
        final View contentView = View.inflate(getContext(), R.layout.fragment_headphone_direction, null);
        dialog.setContentView(contentView);
        ButterKnife.bind(this, contentView);
        setBottomSheetBehavior(contentView);

        // onStart uses the presenter, so this must run before the sheet starts.
        presenter = new DirectionalityPresenter(this, listener.getDirectionality(), listener.getMutingState());
    }

    @Override
    public void showFocusedDirectionality() {
        focusButton.setChecked(true);
    }

    @Override
    public void showFrontDirectionality() {
        frontAndHyperButton.setChecked(true);
    }

    @Override
    public void showEverywhereDirectionality() {
        everywhereButton.setChecked(true);
    }

    private void setupIcons() {
        final FragmentActivity activity = requireActivity();
        Drawable focusBg = ContextCompat.getDrawable(activity, R.drawable.radio_focused_background);
        Drawable frontBg = ContextCompat.getDrawable(activity, R.drawable.radio_front_background);
        Drawable everywhereBg = ContextCompat.getDrawable(activity, R.drawable.radio_everywhere_background);
        int lineClr = ContextCompat.getColor(activity, R.color.lighter_gray);
        float ringSize = listener.getClipRadius();
        // If any background is missing, none of the icons are built and the buttons get null top
        // drawables.
        if (focusBg != null && frontBg != null && everywhereBg != null) {
            focusIcon = new ProgressRingDrawable(focusBg, ProgressRingDrawable.Placement.FRONT, lineClr, ringSize);
            frontIcon = new ProgressRingDrawable(frontBg, ProgressRingDrawable.Placement.FRONT_HALF, lineClr, ringSize);
            everywhereIcon = new ProgressRingDrawable(everywhereBg, ProgressRingDrawable.Placement.ALL, lineClr, ringSize);
        }
        // Each icon is placed above its button's text.
        focusButton.setCompoundDrawablesWithIntrinsicBounds(null, focusIcon, null, null);
        frontAndHyperButton.setCompoundDrawablesWithIntrinsicBounds(null, frontIcon, null, null);
        everywhereButton.setCompoundDrawablesWithIntrinsicBounds(null, everywhereIcon, null, null);
        // The presenter refreshes when the watcher reports on the everywhere button.
        ViewVisibilityWatcher.watch(everywhereButton, view -> presenter.refresh());
    }

    private void setupDirectionListener() {
        directionGroup.setOnCheckedChangeListener((group, buttonId) -> {
            listener.refresh();
            // Stays null for an id not listed, and null is then passed to the presenter.
            DirectionalityPresenter.ButtonEvent event = null;
            switch (buttonId) {
                case R.id.radio_everywhere_button:
                    event = DirectionalityPresenter.ButtonEvent.BUTTON_EVERYWHERE;
                    break;
                case R.id.radio_focus_button:
                    event = DirectionalityPresenter.ButtonEvent.BUTTON_FOCUS;
                    break;
                case R.id.radio_front_and_hyper_button:
                    event = DirectionalityPresenter.ButtonEvent.BUTTON_FRONT_AND_HYPER;
                    break;
            }
            presenter.onButtonPressed(event);
        });
    }

    @Override
    public void setDirectionalityView(HearingAssistancePackets.Directionality directionality) {
        // Only reports the new value to analytics; the checked buttons are set through the show
        // methods.
        Analytics.get().directivityChanged(directionality.get());
    }

    @Override
    public void refreshDirectionality() {
        // Restarts the loop animation on the front and everywhere icons only; the focus icon is
        // driven by setMutingEnabled.
        frontIcon.playLoop();
        everywhereIcon.playLoop();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener is null after detach, and the host is then not told the final
        // directionality.
        if (listener != null) {
            listener.setDirectionIcon(presenter.getDirectionality());
        }

        super.onDismiss(dialog);
    }

    @Override
    public void setMutingEnabled(boolean isEnabled) {
        // Clickability and enabled state always change. Alpha, animation and description change
        // only when the focus icon exists.
        focusButton.setClickable(isEnabled);
        focusButton.setEnabled(isEnabled);
        if (focusIcon == null) return;
        if (isEnabled) {
            focusButton.setAlpha(1f);
            focusIcon.playLoop();
            focusButton.setContentDescription(getString(R.string.focused_text));
        } else {
            focusButton.setAlpha(.5f);
            focusIcon.stop();
            String focusedText = getString(R.string.focused_text);
            // The disabled description inserts the focused label into the
            // directivity_focused_button_disabled format string.
            focusButton.setContentDescription(getString(R.string.directivity_focused_button_disabled, focusedText));
        }
    }

    @Override
    public com.jakewharton.rxrelay.BehaviorRelay<Boolean> mutingStateChanges() {
        // Hands the host's relay straight to the presenter, which watches it for changes in
        // whether both earbuds are in or out.
        return listener.getAreBothEarbudsInOrOutSub();
    }
}
