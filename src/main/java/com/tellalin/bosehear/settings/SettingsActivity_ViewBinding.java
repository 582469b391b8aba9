/*
 * Binds the activity's toolbar, navigation drawer, navigation view and preferences layout from the
 * given root view, each looked up by id and checked against its type. unbind nulls them all. A
 * lookup throws if a view is missing or has the wrong type, and unbind throws
 * IllegalStateException once the target has already been cleared.
 */
package com.tellalin.bosehear.settings;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public class SettingsActivity_ViewBinding
        implements Unbinder
{
    private SettingsActivity target;

    public SettingsActivity_ViewBinding(SettingsActivity target, View source)
    {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.navigationDrawer = Utils.findRequiredViewAsType(source, R.id.navigation_drawer, "field 'navigationDrawer'", DrawerLayout.class);
        target.navigationView = Utils.findRequiredViewAsType(source, R.id.navigation_view, "field 'navigationView'", NavigationView.class);
        target.settingsPreferencesLayout = Utils.findRequiredViewAsType(source,
                R.id.settings_preferences_layout, "field 'settingsPreferencesLayout'", LinearLayout.class);
    }

    @Override
    public void unbind()
    {
        SettingsActivity target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields makes any later unbind fail fast at the null check
        // instead of running again.
        this.target = null;

        target.toolbar = null;
        target.navigationDrawer = null;
        target.navigationView = null;
        target.settingsPreferencesLayout = null;
    }
}
