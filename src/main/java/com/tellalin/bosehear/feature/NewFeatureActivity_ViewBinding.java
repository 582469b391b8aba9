/*
 * Wires NewFeatureActivity to its layout. The dismiss view is stored in the activity field, and it
 * and the new-feature button both get debounced click listeners. unbind clears the field and both
 * listeners, and throws if it is called a second time.
 */
package com.tellalin.bosehear.feature;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public class NewFeatureActivity_ViewBinding implements Unbinder {
  private NewFeatureActivity target;

  private View dismissView;

  private View featureButtonView;

  public NewFeatureActivity_ViewBinding(final NewFeatureActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.new_feature_dismiss, "field 'newFeatureDismissView' and method 'onNewFeatureDismissClick'");
    target.newFeatureDismissView = Utils.castView(view, R.id.new_feature_dismiss, "field 'newFeatureDismissView'", TextView.class);
    dismissView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNewFeatureDismissClick();
      }
    });
    // The primary button is used only for its click, so no activity field holds it. The view is
    // kept here only so that unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.new_feature_button, "method 'onNewFeatureButtonClick'");
    featureButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNewFeatureButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    NewFeatureActivity target = this.target;
    // A second unbind finds target already null and fails at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.newFeatureDismissView = null;

    dismissView.setOnClickListener(null);
    dismissView = null;
    featureButtonView.setOnClickListener(null);
    featureButtonView = null;
  }
}
