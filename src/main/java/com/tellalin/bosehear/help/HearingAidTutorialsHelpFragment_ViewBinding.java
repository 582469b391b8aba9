/*
 * Binds the tutorial list, a RecyclerView, from the source view into the fragment's field and
 * clears it on unbind.
 */
package com.tellalin.bosehear.help;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public final class HearingAidTutorialsHelpFragment_ViewBinding implements Unbinder {
  private HearingAidTutorialsHelpFragment target;

  public HearingAidTutorialsHelpFragment_ViewBinding(HearingAidTutorialsHelpFragment target,
      View source) {
    this.target = target;

    // Typed lookup: throws at bind time if the id is missing or the view is not a RecyclerView.
    target.tutorialListView = Utils.findRequiredViewAsType(source, R.id.recyclerView_hearing_aid_tutorials, "field 'tutorialListView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HearingAidTutorialsHelpFragment target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tutorialListView = null;
  }
}
