/*
 * Binds ProductUpdateFragment to its inflated view. The notes text and update-now button are
 * stored in the fragment's fields, and both buttons get debounced listeners that call
 * updateNowClicked and updateLaterClicked. unbind clears the fields and listeners, and throws on a
 * second call.
 */
package com.tellalin.bosehear.firmware;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public class ProductUpdateFragment_ViewBinding implements Unbinder {
  private ProductUpdateFragment target;

  private View updateNowView;

  private View updateLaterView;

  public ProductUpdateFragment_ViewBinding(final ProductUpdateFragment target, View source) {
    // A missing id throws here with the field named in the message, so the source view must hold
    // all three ids.
    this.target = target;

    View view;
    target.releaseNotes = Utils.findRequiredViewAsType(source, R.id.update_release_notes, "field 'releaseNotes'", TextView.class);
    view = Utils.findRequiredView(source, R.id.update_now_button, "field 'updateNowButton' and method 'updateNowClicked'");
    target.updateNowButton = Utils.castView(view, R.id.update_now_button, "field 'updateNowButton'", TextView.class);
    updateNowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.updateNowClicked();
      }
    });
    // The later button is used only for its click, so no fragment field stores it, but the view is
    // kept so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.update_later_button, "method 'updateLaterClicked'");
    updateLaterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.updateLaterClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ProductUpdateFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.releaseNotes = null;
    target.updateNowButton = null;

    updateNowView.setOnClickListener(null);
    updateNowView = null;
    updateLaterView.setOnClickListener(null);
    updateLaterView = null;
  }
}
