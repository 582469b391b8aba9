/*
 * Binds an UpdateNowHolder to a view tree. The constructor finds the required update-now button,
 * stores it in the holder and wires a debounced click to clickedUpdateNow. unbind reverses both
 * steps and may run once; a second call throws IllegalStateException.
 */
package com.tellalin.bosehear.settings;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public class SettingsActivity$UpdateNowHolder_ViewBinding
        implements Unbinder
{
    private SettingsActivity.UpdateNowHolder target;

    private View updateNowView;

    public SettingsActivity$UpdateNowHolder_ViewBinding(SettingsActivity.UpdateNowHolder
                                                                target, View source)
    {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from source; the description string names
        // the field and method in that error.
        view = Utils.findRequiredView(source, R.id.update_now_button, "field 'updateNowButton' and method 'clickedUpdateNow'");
        target.updateNowButton = view;
        // Kept here as well so unbind can remove the click listener after the holder's field is
        // nulled.
        updateNowView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.clickedUpdateNow();
            }
        });
    }

    @Override
    public void unbind()
    {
        SettingsActivity.UpdateNowHolder target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.updateNowButton = null;

        updateNowView.setOnClickListener(null);
        updateNowView = null;
    }
}
