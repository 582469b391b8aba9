/*
 * Fills and clears the view fields of AboutActivity. The constructor looks up each field's view by
 * id under source and assigns it, and unbind sets the same fields back to null. A binding can be
 * released only once.
 */
package com.tellalin.bosehear.about;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public class AboutActivity_ViewBinding implements Unbinder {
    private AboutActivity target;

    public AboutActivity_ViewBinding(AboutActivity target, View source) {
        this.target = target;

        // A required typed lookup: it fails when the id is absent or the view has another type,
        // and the quoted field name identifies which binding failed.
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.navigation_drawer, "field 'drawerLayout'", DrawerLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.navigationView = Utils.findRequiredViewAsType(source, R.id.navigation_view, "field 'navigationView'", NavigationView.class);
        target.versionNumberText = Utils.findRequiredViewAsType(source, R.id.version_number_text, "field 'versionNumberText'", TextView.class);
        target.buildNumberText = Utils.findRequiredViewAsType(source, R.id.build_number_text, "field 'buildNumberText'", TextView.class);
        target.buildText = Utils.findRequiredViewAsType(source, R.id.build_text, "field 'buildText'", TextView.class);
    }

    @Override
    public void unbind() {
        AboutActivity target = this.target;
        // The first unbind clears target, so a second call lands here and throws instead of
        // nulling fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Target is cleared before the fields are nulled, so later calls see this binding as
        // already released.
        this.target = null;

        target.drawerLayout = null;
        target.toolbar = null;
        target.navigationView = null;
        target.versionNumberText = null;
        target.buildNumberText = null;
        target.buildText = null;
    }
}
