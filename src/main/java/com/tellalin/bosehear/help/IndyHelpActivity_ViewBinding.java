/*
 * Binds the toolbar, its title text, the navigation drawer and the navigation view of an
 * IndyHelpActivity from the activity's view, then nulls those four fields when unbind is called.
 * Unbind works once: it takes the stored target, clears it, and throws IllegalStateException on
 * any later call.
 */
package com.tellalin.bosehear.help;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;
import com.google.android.material.navigation.NavigationView;

public final class IndyHelpActivity_ViewBinding implements Unbinder {
  private IndyHelpActivity target;

  public IndyHelpActivity_ViewBinding(IndyHelpActivity target, View source) {
    this.target = target;

    // Each lookup checks both that the id exists under source and that the view is of the given
    // class, and throws otherwise.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitleText = Utils.findRequiredViewAsType(source, R.id.toolbar_title_text, "field 'toolbarTitleText'", TextView.class);
    target.navigationDrawer = Utils.findRequiredViewAsType(source, R.id.navigation_drawer, "field 'navigationDrawer'", DrawerLayout.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.navigation_view, "field 'navigationView'", NavigationView.class);
  }

  @Override
  public void unbind() {
    IndyHelpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.toolbarTitleText = null;
    target.navigationDrawer = null;
    target.navigationView = null;
  }
}
