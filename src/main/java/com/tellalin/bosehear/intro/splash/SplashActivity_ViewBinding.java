/*
 * ButterKnife binding that assigns the version TextView into SplashActivity and clears it on
 * unbind. The constructor throws if the id is missing from the layout or is not a TextView.
 */
package com.tellalin.bosehear.intro.splash;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.appVersionText = Utils.findRequiredViewAsType(source, R.id.app_version, "field 'appVersionText'", TextView.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    // Unbinding is allowed only once, and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appVersionText = null;
  }
}
