/*
 * Shows a bottom sheet where the user sets left/right balance and mutes either ear. A seek arc and
 * a horizontal scroller show the same 0–100 progress, with 50 as the centre. A change from either
 * control is mapped to an LR offset by BalanceControl.applyOffset and stored with
 * MutingPresenter.requestLROffset. The offset is reported to the host activity through
 * BalanceListener.setVolumeLevel and flushed by the presenter once a gesture ends. The host
 * activity must implement BalanceListener, and setupDialog builds the mapper and presenter from
 * the host's current muting state and offset.
 */
package com.tellalin.bosehear.home;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellalin.bmap.rx.logging.EventLogger;
import com.tellalin.bmap.rx.util.MathUtils;
import com.tellalin.bmap.ui.callbacks.Refreshable;
import com.tellalin.bmap.ui.hearingassist.BalanceControl;
import com.tellalin.bmap.ui.hearingassist.MutingPresenter;
import com.tellalin.bmap.ui.widget.HorizontalProgressScroller;
import com.tellalin.bmap.ui.widget.SnappySeekArc;
import com.tellalin.bosehear.R;
import com.tellalin.bosehear.analytics.Analytics;
import com.triggertrap.seekarc.SeekArc;

import io.intrepid.bose_bmap.model.factories.HearingAssistancePackets;

import java.util.Locale;

public class HeadphoneBalanceFragment extends PresenterBottomSheetFragment<MutingPresenter>
        implements BalanceControl.BalanceView, MutingPresenter.MutingView {
    /**
     * Host contract: onAttach casts the context to this type, so the host supplies the starting
     * muting state and offset and receives every balance change.
     */
    public interface BalanceListener extends Refreshable {
        HearingAssistancePackets.MutingSetting getMutingState();

        int getLROffset();

        /**
         * committed is false for updates made while a control is moving, and true when a gesture
         * ends or the zero marker is tapped.
         */
        void setVolumeLevel(int lror12Level, boolean committed);
    }

    private BalanceListener listener;
    /**
     * Converts between control progress and LR offset and shows the balance text through this
     * fragment; it is null until setupDialog runs.
     */
    BalanceControl offsetMapper;
    /**
     * True while a finger is on the arc. While it is set, arc changes are not flushed, and the
     * scroller's onTrackingStarted skips committing.
     */
    boolean tracking;
    /**
     * When true, releasing the arc skips the commit and the scroller resync, but the host still
     * gets the committed level.
     */
    boolean suppressScrollSync;

    @BindView(R.id.bar) Toolbar toolbar;
    @BindView(R.id.left_ear_button) ImageButton leftEarButton;
    @BindView(R.id.left_ear_mute_text) TextView leftEarMuteText;
    @BindView(R.id.right_ear_button) ImageButton rightEarButton;
    @BindView(R.id.right_ear_mute_text) TextView rightEarMuteText;
    @BindView(R.id.balance_wheel) SnappySeekArc balanceWheel;
    @BindView(R.id.balance_wheel_value) TextView balanceWheelValue;
    @BindView(R.id.balance_wheel_description) TextView balanceWheelDescription;
    @BindView(R.id.zero_marker) ImageView zeroMarker;
    @BindView(R.id.balance_scroller) HorizontalProgressScroller scroller;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement BalanceListener.
        listener = (BalanceListener) context;
    }

    @Override
    public void onDetach() {
        // Both control callbacks are removed before the listener is cleared, so late progress
        // events cannot reach a null listener.
        balanceWheel.setOnSeekArcChangeListener(null);
        scroller.setProgressListener(null);
        listener = null;
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventLogger.get().logEventWithLabel(null, "Balance");
        toolbar.setNavigationOnClickListener(view -> dismiss());
        // Gives the toolbar's first child view a spoken description for accessibility.
        toolbar.getChildAt(0).setContentDescription(
                getString(R.string.ear_balance_title_content_description));
    }

    @OnClick(R.id.zero_marker)
    public void moveToZeroMarker() {
        // Progress 50 is the middle of the 0–100 range, which matches an offset of 0.
        balanceWheel.setProgress(50); // put at 0
        scroller.setProgress(50); // put at 0
        // The zero offset is stored, reported to the host as committed, and then flushed, in that
        // order.
        presenter.requestLROffset(0);
        listener.setVolumeLevel(presenter.getLROffset(), true);
        presenter.flushLROffset();
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        // Views are bound here, so the @BindView fields are null until setupDialog has run.
        View contentView = View.inflate(getContext(), R.layout.fragment_headphone_balance, null);
        dialog.setContentView(contentView);
        ButterKnife.bind(this, contentView);
        setBottomSheetBehavior(contentView);

        balanceWheel.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
            @Override
            public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
                // The readout updates on every change, including programmatic setProgress calls
                // from the scroller.
                offsetMapper.showBalance(progress);
                if (fromUser) {
                    // Only user changes go to the presenter; the scroller has already done this
                    // for changes it mirrors onto the arc.
                    presenter.requestLROffset(offsetMapper.applyOffset(progress));
                    listener.setVolumeLevel(presenter.getLROffset(), false);
                    // A change without a drag in progress is flushed at once; during a drag, the
                    // flush waits for onStopTrackingTouch.
                    if (!tracking)
                        presenter.flushLROffset();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekArc seekArc) {
                tracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekArc seekArc) {
                tracking = false;
                if (!suppressScrollSync) {
                    commitBalance();
                    // Adding 50 moves the offset back into the scroller's 0–100 range; for
                    // example, an offset of -10 gives progress 40.
                    scroller.setProgress(presenter.getLROffset() + 50); // needs to be in domain of typical progress
                }
                listener.setVolumeLevel(presenter.getLROffset(), true);
            }
        });

        offsetMapper = new BalanceControl(this, getResources().getInteger(R.integer.min_lr_offset));

        // The presenter starts from the host's current muting state and offset, so the sheet opens
        // showing the live settings.
        presenter = new MutingPresenter(this, listener.getMutingState(), listener.getLROffset());

        // The scroller is positioned before its listener is attached, so this initial sync is not
        // handled as a user change.
        scroller.setProgress(presenter.getLROffset() + 50); // needs to be in domain of typical progress
        scroller.setProgressListener(new HorizontalProgressScroller.ProgressListener() {
            @Override
            public boolean onProgressChanged(int progress) {
                // Mirrors the scroller onto the arc; setProgress does not count as a user change,
                // so the arc callback only updates the readout.
                balanceWheel.setProgress(progress);
                presenter.requestLROffset(offsetMapper.applyOffset(progress));
                listener.setVolumeLevel(presenter.getLROffset(), false);
                return true;
            }

            @Override
            public void onTrackingStarted() {
                // A commit is skipped while the arc is being dragged, because releasing the arc
                // commits anyway.
                if (!tracking) {
                    commitBalance();
                }
                listener.setVolumeLevel(presenter.getLROffset(), true);
                setScrollerEnabled(true);
            }
        });
    }

    /**
     * Refreshes the host, flushes the stored offset, and then logs the final offset to analytics.
     */
    private void commitBalance() {
        listener.refresh();
        presenter.flushLROffset();
        Analytics.get().balanceChanged(presenter.getLROffset());
    }

    @Override
    public void showMuteIcons(@DrawableRes int left, @DrawableRes int right) {
        leftEarButton.setImageDrawable(getEarIcon(left));
        rightEarButton.setImageDrawable(getEarIcon(right));
    }

    /**
     * Uses a mutated drawable so that tinting does not alter other users of the same resource.
     * Only the layer with id drawable_mute is tinted: white for muted, black for un_muted. Other
     * drawables, or ones without that layer, are returned untouched. The parameter is named left
     * but is used for both ears.
     */
    private Drawable getEarIcon(@DrawableRes int left) {
        Drawable drawable;
        Resources resources = getResources();
        Resources.Theme theme = requireActivity().getTheme();
        drawable = ResourcesCompat.getDrawable(resources, left, theme).mutate();
        Drawable maskDrawable;
        if (drawable instanceof LayerDrawable) {
            maskDrawable = (((LayerDrawable) drawable).findDrawableByLayerId(R.id.drawable_mute));
        } else {
            maskDrawable = null;
        }
        if (maskDrawable != null) {
            Drawable wrapped = DrawableCompat.wrap(maskDrawable);
            switch (left) {
                case R.drawable.muted:
                    DrawableCompat.setTint(wrapped, ResourcesCompat.getColor(resources, R.color.white, theme));
                    break;
                case R.drawable.un_muted:
                    DrawableCompat.setTint(wrapped, ResourcesCompat.getColor(resources, R.color.black, theme));
                    break;
                default:
                    break;
            }
        }
        return drawable;
    }

    @Override
    public void showMuteLabels(@StringRes int left, @StringRes int right) {
        String leftString = getString(left);
        String rightString = getString(right);
        leftEarMuteText.setText(leftString);
        rightEarMuteText.setText(rightString);
        leftEarButton.setContentDescription(leftString);
        rightEarButton.setContentDescription(rightString);
    }

    @Override
    public void setLROffset(int lrOffset) {
        offsetMapper.setLROffset(lrOffset);
    }

    @Override
    public void setUnmuted(boolean enabled) {
        balanceWheel.setEnabled(enabled);
        scroller.setUseView(enabled);
        // When disabled, the alpha comes from the disabled_alpha dimension resource.
        float alpha = enabled ? 1f : MathUtils.getDimension(requireActivity(), R.dimen.disabled_alpha);
        setViewAlphasForLROffset(alpha);
        // The scroller's accessibility description is reset to its disabled form whenever the mute
        // state changes.
        setScrollerEnabled(false);
    }

    @Override
    public void setProgress(int progress) {
        balanceWheel.setProgress(progress);
    }

    @Override
    public void showBalance(int progress, @StringRes int stringRes) {
        // Formatted with the default locale so the digits follow the user's locale.
        balanceWheelValue.setText(String.format(Locale.getDefault(), "%d", progress));
        balanceWheelDescription.setText(stringRes);
    }

    @OnClick({R.id.left_ear_button, R.id.right_ear_button})
    public void muteASide(ImageButton button) {
        // The host is refreshed before the mute request is sent to the presenter.
        listener.refresh();
        int earSide;
        if (button.getId() == R.id.left_ear_button) {
            // Side codes passed to setMutingPayload are 1 for the left button and 2 for any other
            // button.
            earSide = 1; /* left */
        } else {
            earSide = 2; /* right */
        }
        presenter.setMutingPayload(earSide);
        Analytics.get().earMuteChanged(presenter.getMutingValue());
    }

    @Override
    public void onBindComplete() {
        // The presenter is null until setupDialog runs, so a bind completion before then is
        // ignored.
        if (presenter != null) {
            presenter.setMutingAndOffset(listener.getMutingState(), listener.getLROffset());
        }
    }

    private void setViewAlphasForLROffset(float alpha) {
        balanceWheelValue.setAlpha(alpha);
        balanceWheelDescription.setAlpha(alpha);
        balanceWheel.setAlpha(alpha);
        zeroMarker.setAlpha(alpha);
    }

    /**
     * Updates only the scroller's accessibility description, not whether it takes touches.
     */
    private void setScrollerEnabled(boolean isEnabled) {
        scroller.updateAccessibilityDescription(isEnabled);
    }
}
