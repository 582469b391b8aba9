/*
 * Links the fragment's annotated fields to views found by id in the source view, and sends clicks
 * on the mute view to onVolumeMuteClicked through a debouncing listener. unbind nulls every bound
 * field and removes the click listener. It may run only once: a second call throws
 * IllegalStateException.
 */
package com.tellalin.bosehear.home;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellalin.bmap.ui.widget.Wheel;
import com.tellalin.bosehear.R;

public class VolumeAndToneFragment_ViewBinding implements Unbinder {
    private VolumeAndToneFragment target;

    /**
     * Kept apart from the fragment's own field, so unbind can still remove the click listener
     * after that field is nulled.
     */
    private View viewVolumeMute;

    public VolumeAndToneFragment_ViewBinding(final VolumeAndToneFragment target, View source) {
        this.target = target;

        View view;
        // The lookups throw when an id is missing from the source, and the AsType calls also throw
        // when the view is not of the given class, so the layout must hold all eight ids.
        target.volumeWheel = Utils.findRequiredViewAsType(source, R.id.volume_wheel, "field 'volumeWheel'", Wheel.class);
        target.volumeValueLeft = Utils.findRequiredViewAsType(source, R.id.volume_value, "field 'volumeValueLeft'", TextView.class);
        target.volumeValueRight = Utils.findRequiredViewAsType(source, R.id.volume_value_right, "field 'volumeValueRight'", TextView.class);
        target.toneWheel = Utils.findRequiredViewAsType(source, R.id.tone_wheel, "field 'toneWheel'", Wheel.class);
        target.toneValue = Utils.findRequiredViewAsType(source, R.id.tone_value, "field 'toneValue'", TextView.class);
        target.toneTopLabel = Utils.findRequiredView(source, R.id.tone_label_top, "field 'toneTopLabel'");
        target.toneBottomLabel = Utils.findRequiredView(source, R.id.tone_label_bottom, "field 'toneBottomLabel'");
        view = Utils.findRequiredView(source, R.id.volume_mute, "field 'volumeMuteButton' and method 'onVolumeMuteClicked'");
        target.volumeMuteButton = view;
        viewVolumeMute = view;
        // The debouncing listener ignores repeated clicks that come in quick succession, so fast
        // taps on mute cause one call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View v) {
                target.onVolumeMuteClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        VolumeAndToneFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind fail at the check above.
        this.target = null;

        target.volumeWheel = null;
        target.volumeValueLeft = null;
        target.volumeValueRight = null;
        target.toneWheel = null;
        target.toneValue = null;
        target.toneTopLabel = null;
        target.toneBottomLabel = null;
        target.volumeMuteButton = null;

        viewVolumeMute.setOnClickListener(null);
        viewVolumeMute = null;
    }
}
