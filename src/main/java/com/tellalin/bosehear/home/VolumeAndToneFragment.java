/*
 * Runs a screen with two wheels, volume and tone, kept in step with a VolumePresenter and the
 * hosting activity. When the volume wheel becomes visible, the host's presets are passed to the
 * presenter and animated onto both wheels; values reported from the headset animate the wheels
 * too. While a wheel animates, its progress listener still updates the displayed values but skips
 * the setVolume and setTone calls, so moves made in code are not written back as new settings. The
 * presenter calls back through the VolumeView and VolumeDevice methods to update labels and
 * accessibility descriptions.
 */
package com.tellalin.bosehear.home;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellalin.bmap.rx.hearing.Presets;
import com.tellalin.bmap.rx.util.MathUtils;
import com.tellalin.bmap.ui.callbacks.Refreshable;
import com.tellalin.bmap.ui.hearingassist.VolumePresenter;
import com.tellalin.bmap.ui.util.Injector;
import com.tellalin.bmap.ui.util.TextJoiner;
import com.tellalin.bmap.ui.util.ViewVisibilityWatcher;
import com.tellalin.bmap.ui.widget.Wheel;
import com.tellalin.bosehear.PresenterFragment;
import com.tellalin.bosehear.R;
import com.tellalin.bosehear.analytics.Analytics;

import java.util.Locale;

public class VolumeAndToneFragment extends PresenterFragment<VolumePresenter>
        implements VolumePresenter.VolumeView, VolumePresenter.VolumeDevice {

    /**
     * Set in onAttach and cleared in onDetach; the activity must implement FragmentHost, or
     * onAttach throws ClassCastException.
     */
    private FragmentHost host;

    @BindView(R.id.volume_wheel)
    Wheel volumeWheel;

    @BindView(R.id.volume_value)
    TextView volumeValueLeft;

    @BindView(R.id.volume_value_right)
    TextView volumeValueRight;

    @BindView(R.id.tone_wheel)
    Wheel toneWheel;

    @BindView(R.id.tone_value)
    TextView toneValue;

    @BindView(R.id.tone_label_top)
    View toneTopLabel;

    @BindView(R.id.tone_label_bottom)
    View toneBottomLabel;

    @BindView(R.id.volume_mute)
    View volumeMuteButton;


    /**
     * Fetched in onCreate; showVolume and showTone pass their values on to it.
     */
    private Injector.Component injector;

    /**
     * Each flag is true from the start of an animation started in code until that animation's end
     * action runs; the wheel listeners check them to skip presenter writes.
     */
    private boolean volumeAnimating;
    private boolean toneAnimating;
    /**
     * Null until showVolumeState first runs, so the first call always applies the right label's
     * visibility; after that it records whether the right value is shown.
     */
    private Boolean rightValueShown;

    public interface FragmentHost extends Refreshable {

        Presets getStetsonPresets();

        void animateMute(View button, boolean fast);
    }

    /**
     * Does nothing before onCreate has created the presenter.
     */
    public void applyVolume(int lRDisplacement, boolean left){
        if(presenter !=null){
            presenter.setLrOffset(lRDisplacement,left);
        }
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        host = ((FragmentHost) context);
    }

    @Override
    public void onDetach() {
        host = null;
        super.onDetach();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injector = (Injector.Component) Injector.get(getActivity(),Presets.class);
        // host is already set here because onAttach runs before onCreate; this fragment fills both
        // the view and the device slots of the presenter.
        presenter = new VolumePresenter(this, host.getStetsonPresets(), this);
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_volume_and_tone, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        // onVolumeChanged runs on every progress event, even during animation. If from and to
        // differ, the value is set with false. A user event with from equal to to instead
        // refreshes the host, sets the value with true, logs the clamped value and sends it. For
        // example, a drag from 5 to 7 calls setVolume(7, false), and a later user event from 7 to
        // 7 commits 7.
        volumeWheel.setProgressListener((w, from, to, fromUser) -> {
            presenter.onVolumeChanged(to);
            if (volumeAnimating) {
                return true;
            }
            if (from != to) {
                presenter.setVolume(to, false);
            } else if (fromUser) {
                host.refresh();
                presenter.setVolume(to, true);
                Analytics.get().worldVolumeChanged(volumeWheel.clampValue(to));
                presenter.sendVolume(to);
            }
            return true;
        });
        toneWheel.setProgressListener((w, from, to, fromUser) -> {
            // Only the magnitude is shown, so -3 and 3 both read 3; the dimmed label shows the
            // direction.
            toneValue.setText(String.format(Locale.getDefault(), "%s", Math.abs(to)));
            if (from != to) {
                // Runs before the toneAnimating check, so animated preset changes also update the
                // labels.
                updateToneLabels(to);
            }
            if (toneAnimating) {
                return true;
            }
            if (from != to) {
                presenter.setTone(to, false);
            } else if (fromUser) {
                host.refresh();
                presenter.setTone(to, true);
                Analytics.get().trebleBassChanged(to);

                setWheelDescription(toneWheel,toneWheel.clampValue(to));
            }
            return true;
        });
        // Reapplies presets with an animation when ViewVisibilityWatcher reports the volume wheel,
        // so both wheels follow the host's current presets.
        ViewVisibilityWatcher.watch(volumeWheel, v -> {
            applyPresets(true);
        });
        // Pivot at the left edge, so the scaleX animation in showVolumeState shrinks and grows the
        // right label from its left side.
        volumeValueRight.setPivotX(0);
        setMuteDescription();
    }

    @OnClick(R.id.volume_mute)
    public void onVolumeMuteClicked(final View v) {
        host.animateMute(v, true);
        setGlobalMute(true);
    }

    /**
     * Passes isFaster to both the presenter and analytics; does nothing until the presenter
     * exists.
     */
    public void setGlobalMute(boolean isFaster){
        if(presenter!=null){
            host.refresh();
            presenter.setGlobalMuteState(isFaster);
            Analytics.get().globalMuteChanged(isFaster);
        }
    }

    /**
     * A negative tone dims the top label to the disabled alpha, a positive tone dims the bottom
     * one, and zero brings both back to full opacity. The flags remember the last state, so a 150
     * ms fade starts only on a change. For example, going from -2 to -1 keeps bassBoosted true and
     * starts nothing, while going from -1 to 0 fades the top label back to 1.
     */
    private void updateToneLabels(final int tone) {
        boolean boosted = tone < 0;
        boolean cut = tone > 0;
        float alpha = MathUtils.getDimension(getActivity(), R.dimen.disabled_alpha);
        if (bassBoosted != boosted) {
            bassBoosted = boosted;
            AlphaAnimator.createAnimator(toneTopLabel, bassBoosted ? alpha : 1f).setDuration(150).start();
        }
        if (trebleBoosted != cut) {
            trebleBoosted = cut;
            AlphaAnimator.createAnimator(toneBottomLabel, trebleBoosted ? alpha : 1f).setDuration(150).start();
        }
    }

    /**
     * Whether the top and bottom tone labels are dimmed; both start false.
     */
    private boolean bassBoosted;
    private boolean trebleBoosted;

    /**
     * The presenter gets the presets first. The volume wheel's offset range then comes from
     * presets.sensitivity.level, and only after that do the wheels animate. doAnimate changes only
     * the 100 ms start delay.
     */
    public void applyPresets(final boolean doAnimate) {
        final Presets presets = host.getStetsonPresets();
        presenter.setPresets(presets);
        //描述:根据Offset设置LR展示范围
        setLROffsetFromHeadset(presets.sensitivity.level);
        animateVolumeWheel(doAnimate, presets);
        animateToneWheel(doAnimate, presets);
    }

    private void animateVolumeWheel(final boolean doAnimate, final Presets presets) {
        // Any running animation is canceled before the flag is raised for the new one, whose end
        // action clears it.
        volumeWheel.cancelAnimator();
        volumeAnimating = true;
        // Over 400 ms, min moves to bounds.sourceLow, max moves to bounds.targetLow, and progress
        // moves to window.frequency.
        Animator animator = volumeWheel.createAnimator().setEndMin(presets.bounds.sourceLow).setEndMax(presets.bounds.targetLow).setEndProgress(presets.window.frequency).setEndAction(() -> {
            volumeAnimating = false;
        }).build(false);
        animator.setStartDelay(doAnimate ? 100L : 0L);
        animator.setDuration(400L);
        animator.start();
        // Sent at once rather than at the end, because the listener skips the presenter's
        // setVolume while volumeAnimating is true.
        presenter.sendVolume(presets.window.frequency);
    }

    private void animateToneWheel(final boolean doAnimate, final Presets presets) {
        toneWheel.cancelAnimator();
        toneAnimating = true;
        Animator animator = toneWheel.createAnimator().setEndProgress(presets.window.lowGain).setEndAction(() -> {
            toneAnimating = false;
        }).build(false);
        animator.setStartDelay(doAnimate ? 100L : 0L);
        animator.setDuration(400L);
        animator.start();
        // Sets the accessibility description for the target tone at the start, not when the
        // animation lands.
        setWheelDescription(toneWheel,presets.window.lowGain);
    }

    @Override
    public void setVolumeFromHeadset(int headsetVolume) {
        volumeWheel.cancelAnimator();
        volumeAnimating = true;
        Animator animator = volumeWheel.createAnimator().setEndProgress(headsetVolume).setEndAction(() -> {
            volumeAnimating = false;
        }).build(false);
        animator.setDuration(150L);
        animator.start();
        presenter.sendVolume(headsetVolume);
    }

    @Override
    public void setToneFromHeadset(int headsetVolume) {
        toneWheel.cancelAnimator();
        toneAnimating = true;
        Animator animator = toneWheel.createAnimator().setEndProgress(headsetVolume).setEndAction(() -> {
            toneAnimating = false;
        }).build(false);
        animator.setDuration(150L);
        animator.start();
        setWheelDescription(toneWheel,headsetVolume);
    }

    @Override
    public void setLROffsetFromHeadset(int LROffset) {
        volumeWheel.setMinMaxOffset(LROffset);
    }

    @Override
    public void showVolumeState(final int volume, final int right, final boolean independent) {
        if (!isAdded()) {
            return;
        }
        final int format = independent ? R.string.world_volume_value_left : R.string.world_volume_value;
        volumeValueLeft.setText(getString(format, volume));
        if (independent) {
            volumeValueRight.setText(getString(R.string.world_volume_value_right, right));
        }
        if (rightValueShown == null || rightValueShown != independent) {
            rightValueShown = independent;
            // Made visible before either animation, so growing after an earlier hide is seen.
            volumeValueRight.setVisibility(View.VISIBLE);
            if (independent) {
                volumeValueRight.animate().cancel();
                volumeValueRight.animate().setDuration(100).scaleX(1f);
            } else {
                volumeValueRight.animate().cancel();
                volumeValueRight.animate().setDuration(100).scaleX(0.05f).withEndAction(() -> {
                    volumeValueRight.setVisibility(View.GONE);
                });
            }
        }
    }

    @Override
    public void showVolume(final int volume) {
        injector.showVolume(volume);
    }

    @Override
    public void showTone(final int tone) {
        injector.showTone(tone);
    }

    private static final class AlphaAnimator {

        static Animator createAnimator(View target, float endAlpha) {
            // The start value is read from the view itself, not from this wrapper's field.
            return ObjectAnimator.ofFloat(new AlphaAnimator(target), "alpha", target.getAlpha(), endAlpha);
        }

        private float alpha;
        private final View view;

        AlphaAnimator(final View view) {
            this.view = view;
        }

        @Keep
        public float getAlpha() {
            return alpha;
        }

        @Keep
        public void setAlpha(float alpha) {
            // Skips the view call when the value has not changed.
            if (this.alpha != alpha) {
                this.alpha = alpha;
                view.setAlpha(alpha);
            }
        }
    }

    @TargetApi(21)
    private void setWheelDescription(Wheel wheel,int level){
        String description = toneDescription(level);
        if (Build.VERSION.SDK_INT >= 24) {
            wheel.setContentDescription(description);
        } else {
            wheel.setContentDescription(getString(R.string.tone_volume_content_description_below_nougat,description));
            if (wheel.isAccessibilityFocused()) {
                wheel.announceForAccessibility(description);
            }
        }
    }
    /**
     * Adds the minimum or maximum phrase when the level equals the wheel's current bound, and the
     * presets can move those bounds. For example, with max 10, level 10 yields "10" joined to the
     * maximum text, while level 5 yields just "5".
     */
    private String volumeDescription(int volumeLevel){
        if (volumeLevel == volumeWheel.getMin()) {
            return TextJoiner.joinSentence(String.valueOf(volumeLevel),getString(R.string.world_volume_minimum_string));
        }else if(volumeLevel == volumeWheel.getMax()){
            return TextJoiner.joinSentence(String.valueOf(volumeLevel),getString(R.string.world_volume_maximum_string));
        }else{
            return String.valueOf(volumeLevel);
        }
    }
    /**
     * Zero gives the default text. Positive levels use the treble template and negative levels the
     * bass template, both with the magnitude, so -4 becomes "4". At the wheel's max or min, the
     * highest or lowest phrase is added.
     */
    private String toneDescription(int toneLevel){
        if (toneLevel ==  0 ){
            return getString(R.string.tone_volume_default_string);
        }else if (toneLevel >  0){
            String info = String.valueOf(toneLevel);
            if(toneLevel == toneWheel.getMax()){
                info = TextJoiner.joinSentence(String.valueOf(toneLevel), getString(R.string.tone_pitch_highest_string));
            }
            return getString(R.string.tone_volume_treble_boosted,info);
        }else{
            String info = String.valueOf(Math.abs(toneLevel));
            if(toneLevel == toneWheel.getMin()){
                info = TextJoiner.joinSentence(String.valueOf(Math.abs(toneLevel)), getString(R.string.tone_pitch_lowest_string));
            }
            return getString(R.string.tone_volume_bass_boosted,info);
        }
    }
    @TargetApi(21)
    @Override
    public void sendVolumeAndTone(int volumeLevel, int toneLevel) {
        String description = getString(R.string.ear_balance_enabled_string,
                volumeLevel,toneLevel);
        if (Build.VERSION.SDK_INT >= 24) {
            volumeWheel.setContentDescription(getString(R.string.world_volume_content_description_nougat_and_above,description) );
        } else {
            volumeWheel.setContentDescription(getString(R.string.world_volume_content_description_below_nougat,description));
            if (volumeWheel.isAccessibilityFocused()) {
                volumeWheel.announceForAccessibility(description);
            }
        }
    }
    @TargetApi(21)
    @Override
    public void sendVolumeOnly(int volumeLevel) {
        // Same split as sendVolumeAndTone, but with the single-level text from volumeDescription.
        String description = volumeDescription(volumeLevel);
        if (Build.VERSION.SDK_INT >= 24) {
            volumeWheel.setContentDescription(getString(R.string.world_volume_content_description_nougat_and_above,description));
        } else {
            volumeWheel.setContentDescription(getString(R.string.world_volume_content_description_below_nougat,description));
            if (volumeWheel.isAccessibilityFocused()) {
                volumeWheel.announceForAccessibility(description);
            }
        }
    }

    private void setMuteDescription(){
        volumeMuteButton.setContentDescription(getString(R.string.content_description_mute_button));
    }

}
