/*
 * ButterKnife binding that fills five view fields of TermsAndPrivacyPolicyActivity and routes
 * accept-button taps to onPrivacyAcceptButtonClicked. The button view is also kept in this binding
 * so that unbind can detach its listener after clearing the activity's fields. Any required id
 * that is missing or has the wrong type makes the constructor throw.
 */
package com.tellalin.bosehear.intro.terms;

import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public class TermsAndPrivacyPolicyActivity_ViewBinding implements Unbinder {
  private TermsAndPrivacyPolicyActivity target;

  private View viewPrivacyAcceptButton;

  public TermsAndPrivacyPolicyActivity_ViewBinding(final TermsAndPrivacyPolicyActivity target,
      View source) {
    this.target = target;

    View view;
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.privacy_policy_check_box, "field 'checkBox'", AppCompatCheckBox.class);
    // A single lookup serves both the field and the click method. The description names both so
    // that an error message identifies each use.
    view = Utils.findRequiredView(source, R.id.privacy_accept_button, "field 'termsAcceptButton' and method 'onPrivacyAcceptButtonClicked'");
    // castView type-checks the same view that was already found, rather than looking it up again.
    target.termsAcceptButton = Utils.castView(view, R.id.privacy_accept_button, "field 'termsAcceptButton'", Button.class);
    viewPrivacyAcceptButton = view;
    // The debouncing listener ignores further clicks until it re-enables itself on a later
    // main-thread pass, so a double tap does not run the accept handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // This calls through the final constructor parameter rather than this.target, which unbind
        // sets to null.
        target.onPrivacyAcceptButtonClicked();
      }
    });
    target.privacyPolicyTitleText = Utils.findRequiredViewAsType(source, R.id.privacy_policy_title_text, "field 'privacyPolicyTitleText'", TextView.class);
    target.privacyPolicyBodyText = Utils.findRequiredViewAsType(source, R.id.privacy_policy_body_text, "field 'privacyPolicyBodyText'", TextView.class);
    target.privacyPolicyCheckBoxText = Utils.findRequiredViewAsType(source, R.id.privacy_policy_check_box_text, "field 'privacyPolicyCheckBoxText'", TextView.class);
  }

  @Override
  public void unbind() {
    TermsAndPrivacyPolicyActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkBox = null;
    target.termsAcceptButton = null;
    target.privacyPolicyTitleText = null;
    target.privacyPolicyBodyText = null;
    target.privacyPolicyCheckBoxText = null;

    // Removing the listener drops the anonymous class's reference to the activity held by the
    // view.
    viewPrivacyAcceptButton.setOnClickListener(null);
    viewPrivacyAcceptButton = null;
  }
}
