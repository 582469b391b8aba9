/*
 * Wires a DeepLinkActivity to its layout. The constructor finds each view in source by id, checks
 * its type and stores it in the activity's fields, and it attaches a click listener that forwards
 * connect-button clicks to onConnectButtonClicked. unbind reverses this by clearing those fields
 * and the listener, and it may be called only once per binding.
 */
package com.tellalin.bosehear.link;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public class DeepLinkActivity_ViewBinding implements Unbinder {
  private DeepLinkActivity target;

  /**
   * Held separately from target.connectLinkButton so unbind can still remove the click listener
   * after it has nulled the activity's field.
   */
  private View connectLinkButtonView;

  public DeepLinkActivity_ViewBinding(final DeepLinkActivity target, View source) {
    this.target = target;

    View view;
    target.connectImage = Utils.findRequiredViewAsType(source, R.id.connect_product, "field 'connectImage'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // One lookup serves both the field and the click handler, so the description text names both
    // in the error raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.connect_link_button, "field 'connectLinkButton' and method 'onConnectButtonClicked'");
    target.connectLinkButton = Utils.castView(view, R.id.connect_link_button, "field 'connectLinkButton'", Button.class);
    connectLinkButtonView = view;
    // ButterKnife's debouncing listener drops a second click that arrives in quick succession, so
    // a double tap reaches the presenter once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConnectButtonClicked();
      }
    });
    target.deepLinkDescription = Utils.findRequiredViewAsType(source, R.id.deep_link_description, "field 'deepLinkDescription'", TextView.class);
    target.connectLogo = Utils.findRequiredViewAsType(source, R.id.connect_logo, "field 'connectLogo'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    DeepLinkActivity target = this.target;
    // A second unbind fails here with IllegalStateException rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.connectImage = null;
    target.toolbar = null;
    target.connectLinkButton = null;
    target.deepLinkDescription = null;
    target.connectLogo = null;

    connectLinkButtonView.setOnClickListener(null);
    connectLinkButtonView = null;
  }
}
