/*
 * Connects PermissionsActivity to its layout. The constructor looks up each of the three buttons
 * by ID, stores it in the activity's matching field, and attaches a click listener that calls the
 * activity's handler. The raw views are kept so unbind can later clear their listeners and drop
 * every reference to the activity.
 */
package com.tellalin.bosehear.permissions;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellalin.bmap.ui.widget.PermissionButton;
import com.tellalin.bosehear.R;

public class PermissionsActivity_ViewBinding implements Unbinder {
    private PermissionsActivity target;

    private View locationAccessButtonView;
    private View locationButtonView;
    private View bluetoothButtonView;

    public PermissionsActivity_ViewBinding(final PermissionsActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the ID is absent from the layout, using the quoted text to
        // name the field and method that needed it.
        view = Utils.findRequiredView(source, R.id.location_access_button, "field 'locationAccessButton' and method 'grantLocationAccess'");
        // castView throws if the view is not a PermissionButton, so a wrong widget type in the
        // layout fails at bind time rather than on first use.
        target.locationAccessButton = Utils.castView(view, R.id.location_access_button, "field 'locationAccessButton'", PermissionButton.class);
        locationAccessButtonView = view;
        // The debouncing listener ignores further taps that arrive before the current click is
        // handled, so a double tap does not fire grantLocationAccess twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.grantLocationAccess();
            }
        });

        view = Utils.findRequiredView(source, R.id.location_button, "field 'locationButton' and method 'turnLocationOn'");
        target.locationButton = Utils.castView(view, R.id.location_button, "field 'locationButton'", PermissionButton.class);
        locationButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.turnLocationOn();
            }
        });

        view = Utils.findRequiredView(source, R.id.bluetooth_button, "field 'bluetoothButton' and method 'turnBluetoothOn'");
        target.bluetoothButton = Utils.castView(view, R.id.bluetooth_button, "field 'bluetoothButton'", PermissionButton.class);
        bluetoothButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.turnBluetoothOn();
            }
        });
    }

    @Override
    public void unbind() {
        PermissionsActivity target = this.target;
        // A second unbind throws here, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.locationAccessButton = null;
        target.locationButton = null;
        target.bluetoothButton = null;

        // Removing the listeners stops the views from holding a reference to the activity through
        // the anonymous listener classes.
        locationAccessButtonView.setOnClickListener(null);
        locationAccessButtonView = null;
        locationButtonView.setOnClickListener(null);
        locationButtonView = null;
        bluetoothButtonView.setOnClickListener(null);
        bluetoothButtonView = null;
    }
}
