/*
 * ButterKnife binding for LegalActivity that assigns the toolbar, drawer and navigation view
 * fields. It also wires two container views that have click methods but no fields. Those
 * containers are held only in this binding, so unbind can remove their listeners after nulling the
 * activity's fields. A missing or mistyped required view makes the constructor throw.
 */
package com.tellalin.bosehear.legal;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public class LegalActivity_ViewBinding implements Unbinder {
  private LegalActivity target;

  private View viewEndUserLicenseAgreementContainer;

  private View viewTermsOfUseContainer;

  public LegalActivity_ViewBinding(final LegalActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.navigation_drawer, "field 'drawerLayout'", DrawerLayout.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.navigation_view, "field 'navigationView'", NavigationView.class);
    // The container is bound only for its click method, so no activity field receives it.
    view = Utils.findRequiredView(source, R.id.end_user_license_agreement_container, "method 'onEndUserLicenseClick'");
    viewEndUserLicenseAgreementContainer = view;
    // Debounced so that rapid repeat taps do not run onEndUserLicenseClick more than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEndUserLicenseClick();
      }
    });
    // Reusing the local view variable is safe, because the previous container is already saved in
    // its own field.
    view = Utils.findRequiredView(source, R.id.terms_of_use_container, "method 'onTermsOfUseClick'");
    viewTermsOfUseContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTermsOfUseClick();
      }
    });
  }

  @Override
  public void unbind() {
    LegalActivity target = this.target;
    // Unbinding is allowed only once, and a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.drawerLayout = null;
    target.navigationView = null;

    // Each listener is cleared before its field is nulled, because afterwards the view can no
    // longer be reached to detach it.
    viewEndUserLicenseAgreementContainer.setOnClickListener(null);
    viewEndUserLicenseAgreementContainer = null;
    viewTermsOfUseContainer.setOnClickListener(null);
    viewTermsOfUseContainer = null;
  }
}
