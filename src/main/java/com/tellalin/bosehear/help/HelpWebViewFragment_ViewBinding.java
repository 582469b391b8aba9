/*
 * Binds the help web page screen: the web view, its loading text and the surrounding constraint
 * layout, each into a fragment field. Unbind nulls all three and throws if it is called again.
 */
package com.tellalin.bosehear.help;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public final class HelpWebViewFragment_ViewBinding implements Unbinder {
  private HelpWebViewFragment target;

  public HelpWebViewFragment_ViewBinding(HelpWebViewFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has another type, so the layout must
    // contain all three.
    target.helpWebView = Utils.findRequiredViewAsType(source, R.id.help_webview, "field 'helpWebView'", WebView.class);
    target.loadingText = Utils.findRequiredViewAsType(source, R.id.loading_text, "field 'loadingText'", TextView.class);
    target.helpWebViewContainerLayout = Utils.findRequiredViewAsType(source, R.id.help_webView_container_layout, "field 'helpWebViewContainerLayout'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    HelpWebViewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.helpWebView = null;
    target.loadingText = null;
    target.helpWebViewContainerLayout = null;
  }
}
