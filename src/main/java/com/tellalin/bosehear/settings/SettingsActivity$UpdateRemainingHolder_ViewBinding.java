/*
 * Binds the update_remaining TextView into an UpdateRemainingHolder and nulls it on unbind. A
 * second unbind throws IllegalStateException because the target is already cleared.
 */
package com.tellalin.bosehear.settings;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public class SettingsActivity$UpdateRemainingHolder_ViewBinding
        implements Unbinder
{
    private SettingsActivity.UpdateRemainingHolder target;

    public SettingsActivity$UpdateRemainingHolder_ViewBinding(SettingsActivity.UpdateRemainingHolder target, View source)
    {
        this.target = target;

        // Throws if the view is missing from source or is not a TextView.
        target.updateRemaining = Utils.findRequiredViewAsType(source, R.id.update_remaining, "field 'updateRemaining'", TextView.class);
    }

    @Override
    public void unbind()
    {
        SettingsActivity.UpdateRemainingHolder target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the field makes a repeated unbind fail at the null check above.
        this.target = null;

        target.updateRemaining = null;
    }
}
