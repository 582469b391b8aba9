/*
 * Binds a TrapperHelpActivity's toolbar, help WebView, navigation drawer, navigation view and
 * loading text from the activity's view, and nulls these five fields in unbind. The constructor
 * needs all five ids in the source with the listed classes, and unbind may be called once per
 * binding.
 */
package com.tellalin.bosehear.help;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;
import com.google.android.material.navigation.NavigationView;

public final class TrapperHelpActivity_ViewBinding implements Unbinder {
  private TrapperHelpActivity target;

  public TrapperHelpActivity_ViewBinding(TrapperHelpActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.helpWebView = Utils.findRequiredViewAsType(source, R.id.help_webview, "field 'helpWebView'", WebView.class);
    target.navigationDrawer = Utils.findRequiredViewAsType(source, R.id.navigation_drawer, "field 'navigationDrawer'", DrawerLayout.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.navigation_view, "field 'navigationView'", NavigationView.class);
    target.loadingText = Utils.findRequiredViewAsType(source, R.id.loading_text, "field 'loadingText'", TextView.class);
  }

  @Override
  public void unbind() {
    TrapperHelpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored target was read into a local first, so the fields below can still be nulled while
    // this cleared reference makes a second unbind fail.
    this.target = null;

    target.toolbar = null;
    target.helpWebView = null;
    target.navigationDrawer = null;
    target.navigationView = null;
    target.loadingText = null;
  }
}
