/*
 * Binds a LoggingAdapter.LoggingViewHolder's logText field to the TextView with id log_text in the
 * row view, failing if that view is missing or has another type, and clears the field on unbind.
 */
package com.tellalin.bosehear.log;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public class LoggingAdapter$LoggingViewHolder_ViewBinding implements Unbinder {
  private LoggingAdapter.LoggingViewHolder target;

  public LoggingAdapter$LoggingViewHolder_ViewBinding(LoggingAdapter.LoggingViewHolder target,
      View source) {
    this.target = target;

    target.logText = Utils.findRequiredViewAsType(source, R.id.log_text, "field 'logText'", TextView.class);
  }

  @Override
  public void unbind() {
    LoggingAdapter.LoggingViewHolder target = this.target;
    // Unbinding twice throws IllegalStateException, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logText = null;
  }
}
