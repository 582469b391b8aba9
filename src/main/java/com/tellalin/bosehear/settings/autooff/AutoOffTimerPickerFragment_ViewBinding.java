/*
 * Finds the recycler view by id and stores it in the picker fragment's field, then clears that
 * field on unbind; a second unbind throws.
 */
package com.tellalin.bosehear.settings.autooff;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public class AutoOffTimerPickerFragment_ViewBinding implements Unbinder {
  private AutoOffTimerPickerFragment target;

  public AutoOffTimerPickerFragment_ViewBinding(AutoOffTimerPickerFragment target, View source) {
    this.target = target;

    // Throws if the layout lacks this id or the view found is not a RecyclerView.
    target.autoOffValuesRecyclerView = Utils.findRequiredViewAsType(source, R.id.auto_off_values_recycler_view, "field 'autoOffValuesRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AutoOffTimerPickerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.autoOffValuesRecyclerView = null;
  }
}
