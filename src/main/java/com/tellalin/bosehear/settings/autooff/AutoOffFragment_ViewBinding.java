/*
 * Finds the views of an AutoOffFragment layout, assigns them to the fragment's fields, and routes
 * four button clicks to its handler methods; unbind undoes all of it. Every lookup is required, so
 * a layout missing any listed id fails at bind time, and the exception names the field or method.
 * Three buttons are both fields and click targets. edit_timer_button only gets a listener, and is
 * kept here solely so that unbind can clear it.
 */
package com.tellalin.bosehear.settings.autooff;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public class AutoOffFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and also serves as the flag that shows whether unbind
   * has already run.
   */
  private AutoOffFragment target;

  /**
   * These four are kept only so unbind can remove their click listeners; the fragment's own fields
   * are nulled separately.
   */
  private View offButtonView;
  private View inactiveDeviceButtonView;
  private View earBudsRemovedButtonView;
  private View editTimerButtonView;

  public AutoOffFragment_ViewBinding(final AutoOffFragment target, View source) {
    this.target = target;

    View view;
    // The description string appears in the exception message if the id is missing from the
    // layout.
    view = Utils.findRequiredView(source, R.id.off_button, "field 'offButton' and method 'onOffSectionClick'");
    // castView throws unless the found view is a RadioButton, before any listener is attached.
    target.offButton = Utils.castView(view, R.id.off_button, "field 'offButton'", RadioButton.class);
    offButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOffSectionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.inactive_device_button, "field 'inactiveDeviceButton' and method 'onInactiveSectionClick'");
    target.inactiveDeviceButton = Utils.castView(view, R.id.inactive_device_button, "field 'inactiveDeviceButton'", RadioButton.class);
    inactiveDeviceButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInactiveSectionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.earbuds_removed_button, "field 'earBudsRemovedButton' and method 'onEarbudSectionClick'");
    target.earBudsRemovedButton = Utils.castView(view, R.id.earbuds_removed_button, "field 'earBudsRemovedButton'", RadioButton.class);
    earBudsRemovedButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEarbudSectionClick();
      }
    });
    // These views have no click handler, so finding and casting happen in a single call.
    target.autoOffScroll = Utils.findRequiredViewAsType(source, R.id.auto_off_scroll_view, "field 'autoOffScroll'", ScrollView.class);
    target.earbudLayout = Utils.findRequiredViewAsType(source, R.id.earbud_section, "field 'earbudLayout'", LinearLayout.class);
    target.timerText = Utils.findRequiredViewAsType(source, R.id.timer_text, "field 'timerText'", TextView.class);
    target.offButtonDescription = Utils.findRequiredViewAsType(source, R.id.off_button_description, "field 'offButtonDescription'", TextView.class);
    target.inactiveDeviceButtonDescription = Utils.findRequiredViewAsType(source, R.id.inactive_device_button_description, "field 'inactiveDeviceButtonDescription'", TextView.class);
    target.earbudsRemovedButtonDescription = Utils.findRequiredViewAsType(source, R.id.earbuds_removed_button_description, "field 'earbudsRemovedButtonDescription'", TextView.class);
    view = Utils.findRequiredView(source, R.id.edit_timer_button, "method 'onEditTimerButtonClick'");
    editTimerButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditTimerButtonClick();
      }
    });
    // Three separate ids are collected into one list in this order; the fragment toggles them as a
    // group.
    target.timerViews = Utils.listOf(
        Utils.findRequiredView(source, R.id.start_timer_banner, "field 'timerViews'"), 
        Utils.findRequiredView(source, R.id.timer_section, "field 'timerViews'"), 
        Utils.findRequiredView(source, R.id.divider_four, "field 'timerViews'"));
  }

  @Override
  public void unbind() {
    // The local copy keeps the fragment reachable for clearing its fields after this.target is
    // nulled.
    AutoOffFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeat unbind throw instead of touching the views again.
    this.target = null;

    // Clearing the fragment's view fields stops the fragment from holding the old view tree; any
    // fragment method that reads these fields afterwards would throw.
    target.offButton = null;
    target.inactiveDeviceButton = null;
    target.earBudsRemovedButton = null;
    target.autoOffScroll = null;
    target.earbudLayout = null;
    target.timerText = null;
    target.offButtonDescription = null;
    target.inactiveDeviceButtonDescription = null;
    target.earbudsRemovedButtonDescription = null;
    target.timerViews = null;

    // Removing the listeners means a late click on a retained view can no longer reach the
    // fragment.
    offButtonView.setOnClickListener(null);
    offButtonView = null;
    inactiveDeviceButtonView.setOnClickListener(null);
    inactiveDeviceButtonView = null;
    earBudsRemovedButtonView.setOnClickListener(null);
    earBudsRemovedButtonView = null;
    editTimerButtonView.setOnClickListener(null);
    editTimerButtonView = null;
  }
}
