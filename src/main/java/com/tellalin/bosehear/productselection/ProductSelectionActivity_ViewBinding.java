/*
 * Connects a ProductSelectionActivity to its layout. The constructor looks up the toolbar, the
 * drawer layout, the navigation view and the product list into the activity's fields, and unbind
 * clears those four fields once.
 */
package com.tellalin.bosehear.productselection;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;
import com.google.android.material.navigation.NavigationView;

public final class ProductSelectionActivity_ViewBinding implements Unbinder {
  private ProductSelectionActivity target;

  /**
   * A missing id, or a view of another class, makes its lookup throw IllegalStateException naming
   * the field, and any later fields stay unset.
   */
  public ProductSelectionActivity_ViewBinding(ProductSelectionActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The drawer is found under the navigation_drawer id and must be a DrawerLayout for the type
    // check to pass.
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.navigation_drawer, "field 'drawerLayout'", DrawerLayout.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.navigation_view, "field 'navigationView'", NavigationView.class);
    target.productList = Utils.findRequiredViewAsType(source, R.id.product_list, "field 'productList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ProductSelectionActivity target = this.target;
    // Nulling target first means a repeat call trips the check above rather than clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.drawerLayout = null;
    target.navigationView = null;
    target.productList = null;
  }
}
