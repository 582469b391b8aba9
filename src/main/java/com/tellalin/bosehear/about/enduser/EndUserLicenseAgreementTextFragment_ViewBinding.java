/*
 * Binds the license fragment's body text and toolbar fields to their views by id when
 * ButterKnife.bind runs in onCreateView, and clears them again. The constructor throws when either
 * view is missing or has the wrong type.
 */
package com.tellalin.bosehear.about.enduser;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public class EndUserLicenseAgreementTextFragment_ViewBinding implements Unbinder {
  private EndUserLicenseAgreementTextFragment target;

  public EndUserLicenseAgreementTextFragment_ViewBinding(EndUserLicenseAgreementTextFragment target,
      View source) {
    this.target = target;

    target.legalBodyText = Utils.findRequiredViewAsType(source, R.id.legal_body_text, "field 'legalBodyText'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.legal_text_toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    EndUserLicenseAgreementTextFragment target = this.target;
    // The target reference serves as the bound flag: null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.legalBodyText = null;
    target.toolbar = null;
  }
}
