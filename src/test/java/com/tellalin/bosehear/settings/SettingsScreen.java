package com.tellalin.bosehear.settings;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.tellalin.bmap.ui.DeviceLink;
import com.tellalin.bmap.ui.service.BoostService;
import com.tellalin.bosehear.ScreenHost;
import com.tellalin.bosehear.Screens;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.StandInDevice;

/** The settings screen as the drawer opens it, with the device stand-in connected. */
final class SettingsScreen {
    final StandInDevice device;
    final ActivityController<SettingsActivity> controller;
    final SettingsActivity activity;
    private final ScreenHost host = new ScreenHost();

    SettingsScreen() {
        // The default hook leaves the device's state as attachDevice gave it.
        this(device -> { });
    }

    /** before: sets the device's state before the app links to it. */
    SettingsScreen(java.util.function.Consumer<StandInDevice> before) {
        DeviceLink.ensureLauncher();
        device = DeviceLink.attachDevice();
        // Runs after the device is attached but before the link, so the state set here is what the
        // app reads on connecting.
        before.accept(device);
        assertTrue(DeviceLink.connect());
        // Registered before the activity is built because setup() takes the activity through
        // create, start and resume, and the screen may bind the service on the way.
        host.bindable(BoostService.class);
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        activity = controller.get();
    }

    PreferenceFragmentCompat fragment() {
        // The tag has to match the one the activity uses when it adds the fragment; the assertion
        // fails fast if it does not.
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentByTag("SETTINGS_FRAGMENT");
        assertNotNull(fragment);
        return fragment;
    }

    /** The row under this key, once the device's state has enabled it. */
    @SuppressWarnings("unchecked")
    <P extends Preference> P enabled(int keyRes) {
        Preference preference = fragment().findPreference(activity.getString(keyRes));
        assertNotNull(preference);
        // Rows stay disabled until the device's state reaches the screen, so this polls isEnabled
        // for up to 5000 ms. The unchecked cast is checked only where the caller assigns the
        // result, so asking for the wrong row type fails there with ClassCastException.
        assertTrue(Screens.waitFor(preference::isEnabled, 5000, 0));
        return (P) preference;
    }

    /** The first view under root showing this text (the main looper idled so lists are laid out). */
    static android.view.View withText(android.view.View root, String text) {
        // Depth-first, parent before children; contentEquals compares the characters of any
        // CharSequence, and isShown skips matching views that are hidden or inside a hidden
        // parent.
        if (root instanceof android.widget.TextView
                && text.contentEquals(((android.widget.TextView) root).getText()) && root.isShown()) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when nothing in this subtree shows the text, which lets the parent move on to the
        // next child.
        return null;
    }

    android.view.View awaitText(String text) {
        // A one-element array because the lambda can't assign a local variable, and the found view
        // is needed after the wait.
        android.view.View[] found = new android.view.View[1];
        boolean shown = Screens.waitFor(() -> {
            // Lays out again on each poll so rows added since the last poll have a size and are
            // searched.
            layout();
            return (found[0] = withText(activity.getWindow().getDecorView(), text)) != null;
        }, 5000, 0);
        if (!shown) {
            // Prints the view tree before the assertion fails, so the log shows what was on screen
            // instead.
            dump(activity.getWindow().getDecorView(), "");
        }
        assertTrue("shows " + text, shown);
        return found[0];
    }

    static void dump(android.view.View v, String indent) {
        System.out.println("DUMP " + indent + v.getClass().getSimpleName() + " " + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight()
                + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                dump(((android.view.ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }

    void layout() {
        android.view.View decor = activity.getWindow().getDecorView();
        // Measures with EXACTLY 1080×1920 so the decor view and its lists get that full size,
        // whatever the content asks for.
        decor.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    void close() {
        // Takes the activity down before ending the host and releasing the device, so the screen
        // stops while its service and device still exist.
        controller.pause().stop().destroy();
        host.end();
        DeviceLink.release(device);
    }
}
