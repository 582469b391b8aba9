/*
 * Binds LoggingFragment's loggingRecyclerView field to the RecyclerView with id
 * logging_recycler_view, throwing if it is absent or of another type, and nulls the field on
 * unbind.
 */
package com.tellalin.bosehear.log;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public class LoggingFragment_ViewBinding implements Unbinder {
  private LoggingFragment target;

  public LoggingFragment_ViewBinding(LoggingFragment target, View source) {
    this.target = target;

    target.loggingRecyclerView = Utils.findRequiredViewAsType(source, R.id.logging_recycler_view, "field 'loggingRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    LoggingFragment target = this.target;
    // Only one unbind is allowed per binding; a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loggingRecyclerView = null;
  }
}
