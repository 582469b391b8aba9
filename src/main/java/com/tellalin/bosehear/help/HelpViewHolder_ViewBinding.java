/*
 * Binds a HelpViewHolder's text view and card view from its item view and nulls them on unbind.
 */
package com.tellalin.bosehear.help;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public final class HelpViewHolder_ViewBinding implements Unbinder {
  private HelpViewHolder target;

  public HelpViewHolder_ViewBinding(HelpViewHolder target, View source) {
    this.target = target;

    // The quoted label passed to each lookup names the field in the exception thrown when the id
    // is missing or the view has another class.
    target.txtViewHelpIconAndName = Utils.findRequiredViewAsType(source, R.id.help_icon_and_name_text, "field 'txtViewHelpIconAndName'", TextView.class);
    target.cardViewHelpItem = Utils.findRequiredViewAsType(source, R.id.card_view_help_item, "field 'cardViewHelpItem'", CardView.class);
  }

  @Override
  public void unbind() {
    HelpViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtViewHelpIconAndName = null;
    target.cardViewHelpItem = null;
  }
}
