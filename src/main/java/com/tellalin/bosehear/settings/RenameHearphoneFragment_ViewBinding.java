/*
 * Connects a RenameHearphoneFragment to its views. The constructor finds the name field, the three
 * clickable views and the title in the given view and stores them in the fragment's fields. The
 * confirm, generate and help views get debouncing click listeners that call setHearphoneName,
 * setRandomlyGeneratedName and showHelpActivity. unbind reverses all of this and may run only once
 * for each binding.
 */
package com.tellalin.bosehear.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellalin.bmap.ui.widget.ClearableEditText;
import com.tellalin.bosehear.R;

public class RenameHearphoneFragment_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; a null value is how a second unbind is detected.
   */
  private RenameHearphoneFragment target;

  /**
   * Only the three clickable views are kept, since only they have listeners to remove on unbind.
   */
  private View useThisOneButtonView;

  private View generateNameButtonView;

  private View needHelpLinkView;

  @UiThread
  public RenameHearphoneFragment_ViewBinding(final RenameHearphoneFragment target,
      View source) {
    this.target = target;

    View view;
    // The field must be a ClearableEditText; findRequiredViewAsType fails if the id is missing or
    // the view has another type.
    target.editText = Utils.findRequiredViewAsType(source, R.id.renaming_edit_text, "field 'editText'", ClearableEditText.class);
    view = Utils.findRequiredView(source, R.id.use_this_one_button, "field 'useThisOneButton' and method 'setHearphoneName'");
    target.useThisOneButton = Utils.castView(view, R.id.use_this_one_button, "field 'useThisOneButton'", Button.class);
    useThisOneButtonView = view;
    // A debounced click on the confirm button saves the typed name through the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setHearphoneName();
      }
    });
    view = Utils.findRequiredView(source, R.id.generate_name_button, "field 'generateNameButton' and method 'setRandomlyGeneratedName'");
    target.generateNameButton = Utils.castView(view, R.id.generate_name_button, "field 'generateNameButton'", Button.class);
    generateNameButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setRandomlyGeneratedName();
      }
    });
    view = Utils.findRequiredView(source, R.id.need_help_rename, "field 'needHelpLink' and method 'showHelpActivity'");
    target.needHelpLink = Utils.castView(view, R.id.need_help_rename, "field 'needHelpLink'", TextView.class);
    needHelpLinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showHelpActivity();
      }
    });
    // The title is bound last and has no click handler.
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RenameHearphoneFragment target = this.target;
    // Throws on a second call, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All five fragment fields are cleared so the fragment keeps no views from this binding.
    target.editText = null;
    target.useThisOneButton = null;
    target.generateNameButton = null;
    target.needHelpLink = null;
    target.titleText = null;

    // The click listeners are removed before the stored views are dropped.
    useThisOneButtonView.setOnClickListener(null);
    useThisOneButtonView = null;
    generateNameButtonView.setOnClickListener(null);
    generateNameButtonView = null;
    needHelpLinkView.setOnClickListener(null);
    needHelpLinkView = null;
  }
}
