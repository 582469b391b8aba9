/*
 * Attaches click handlers to the VPS fragment's schedule-call and dismiss buttons that forward to
 * the fragment's methods, keeping each button view so unbind can detach its handler. No view is
 * stored on the fragment itself.
 */
package com.tellalin.bosehear.onboarding.vps;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public final class VPSFragment_ViewBinding implements Unbinder {
  private VPSFragment target;

  private View scheduleVideoCallButtonView;

  private View dismissButtonView;

  public VPSFragment_ViewBinding(final VPSFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.schedule_video_call_button, "method 'onScheduleVideoCallButtonClicked'");
    scheduleVideoCallButtonView = view;
    // The debouncing listener drops further taps until the next frame, so a quick double tap calls
    // the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onScheduleVideoCallButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.dismiss_button, "method 'onDismissButtonClicked'");
    dismissButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDismissButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // The listeners capture the constructor's target parameter, not the field, so nulling the
    // field alone would not stop clicks; removing them here does.
    scheduleVideoCallButtonView.setOnClickListener(null);
    scheduleVideoCallButtonView = null;
    dismissButtonView.setOnClickListener(null);
    dismissButtonView = null;
  }
}
