/*
 * Drives the modes screens with Robolectric on top of the home screen and device from HomeTesting,
 * and checks results through the Mode store opened in setUp and the device's state. The first test
 * starts MyModesActivity itself from the intent home recorded, then hands its result back to home
 * by hand. The second passes a Screens instance to HomeScreen.open and awaits each activity as it
 * comes up. Effects that land later, on the store, the device or the screen text, are polled with
 * Screens.waitFor rather than asserted once.
 */
package com.tellalin.bosehear.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tellalin.bmap.rx.mode.ModeTesting;
import com.tellalin.bmap.rx.mode.ModelManager;
import com.tellalin.bmap.rx.mode.stetson.model.Mode;
import com.tellalin.bmap.ui.DeviceLink;
import com.tellalin.bmap.ui.widget.ClearableEditText;
import com.tellalin.bmap.ui.util.PrefsHelper;
import com.tellalin.bosehear.R;
import com.tellalin.bmap.ui.util.SupportHelper;
import com.tellalin.bosehear.Screens;
import com.tellalin.bosehear.modes.create.NewModeActivity;
import com.tellalin.bosehear.modes.create.SelectModeIconActivity;
import com.tellalin.bosehear.modes.mymodes.MyModesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;

/**
 * Modes from the home screen: the list shows the stored modes, picking one applies it to the
 * device, reordering and deleting (with undo) change the stored list; a new mode, begun from the
 * list's save banner, gets a name, an icon and the current settings, a taken name is refused, and
 * home says it was created.
 */
@RunWith(RobolectricTestRunner.class)
public class ModesTest extends HomeTesting {
    /**
     * The Mode store that both tests seed and read back; it is opened again for every test in
     * setUp.
     */
    private ModelManager<Mode> modes;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The stores ModeTesting has recorded as opened are forgotten before the Mode store is
        // opened, and the load is awaited, so save and findByName in the tests run against a
        // loaded store.
        ModeTesting.forgetOpenedStores();
        modes = ModelManager.open(app, Mode.class);
        ModeTesting.awaitLoaded(modes);
    }

    /**
     * Builds an unsaved Mode with both dates set to now. For example mode("kitchen", "Kitchen", 4,
     * 30, 3) gives order 4, world volume 30 and directionality 3, the two values the pick step
     * later expects on the device.
     */
    private static Mode mode(String id, String name, int order, int volume, int directionality) {
        Mode mode = new Mode();
        mode.setId(id);
        mode.setName(name);
        mode.setOrder(order);
        mode.setWorldVolume(volume);
        mode.setDirectionality(directionality);
        mode.setDateCreated(new Date());
        mode.setDateModified(new Date());
        return mode;
    }

    /**
     * Pops intents off the activity's started queue until one names the wanted class, so intents
     * for other screens started in between are dropped. When the queue runs empty the loop ends on
     * null and the assertion fails with the type's simple name.
     */
    private Intent next(Activity from, Class<?> type) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && !type.getName().equals(intent.getComponent().getClassName()));
        assertNotNull(type.getSimpleName() + " started", intent);
        return intent;
    }

    /**
     * Looks only at the rows the RecyclerView has laid out as children, comparing the whole text
     * of each row's custom_mode_name_foreground view. It returns null for a row that is not bound
     * or not found, which is why callers assert on the result.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.custom_mode_name_foreground);
            if (text != null && name.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void listPicksReordersAndDeletesWithUndo() {
        // Both modes are saved before home opens, with orders 4 and 5, so Kitchen starts ahead of
        // Porch.
        modes.save(mode("kitchen", "Kitchen", 4, 30, 3));
        modes.save(mode("porch", "Porch", 5, 10, 0));
        device = DeviceLink.attachDevice();
        home = HomeScreen.open(device);

        home.activity.findViewById(R.id.home_screen_modes_button).performClick();
        // Under Robolectric the click only records the intent; the test builds MyModesActivity
        // from it so it can later read the result and pass it back to home.
        Intent open = next(home.activity, MyModesActivity.class);
        ActivityController<MyModesActivity> my = Robolectric.buildActivity(MyModesActivity.class, open).setup();
        // Gives the list time to lay out its rows before row() searches them.
        HomeScreen.idle(200);
        RecyclerView list = my.get().findViewById(R.id.modes_list);
        assertNotNull(row(list, "Kitchen"));
        assertNotNull(row(list, "Porch"));

        // Reordering and deleting with undo change the stored list.
        RecyclerView.Adapter adapter = list.getAdapter();
        ((com.tellalin.bosehear.utils.ModesReorderCallback.ReorderableAdapter) adapter).moveItem(3, 2);
        // moveItem takes adapter positions, not store orders; the move is seen in the store once
        // Porch's order falls below Kitchen's.
        assertTrue(Screens.waitFor(() -> modes.findByName("Porch").getOrder() < modes.findByName("Kitchen").getOrder(), 5000, 10));
        ((com.tellalin.bosehear.utils.ModesReorderCallback.ReorderableAdapter) adapter).removeItem(2);
        assertTrue(Screens.waitFor(() -> modes.findByName("Porch").isDirty(), 5000, 10));
        // Undo is checked in the store: Porch's dirty flag goes back to false.
        my.get().findViewById(R.id.undo_button).performClick();
        assertTrue(Screens.waitFor(() -> !modes.findByName("Porch").isDirty(), 5000, 10));

        // Picking a mode applies its settings to the device and returns it to the home screen.
        HomeScreen.idle(200);
        // The click goes to the row's foreground view, not the row itself.
        row(list, "Kitchen").findViewById(R.id.foreground).performClick();
        // Kitchen was saved with directionality 3 and world volume 30, so these are the values the
        // device must report.
        assertTrue(Screens.waitFor(() -> device.getState().getDirectionality() == 3, 5000, 10));
        assertTrue(Screens.waitFor(() -> device.getState().getVolume() == 30, 5000, 10));
        assertTrue(Screens.waitFor(() -> shadowOf(my.get()).getResultCode() == Activity.RESULT_OK, 5000, 10));
        Intent result = shadowOf(my.get()).getResultIntent();
        // The picking screen is torn down before home receives its result, in the order of a real
        // return.
        my.pause().stop().destroy();
        shadowOf(home.activity).receiveResult(open, Activity.RESULT_OK, result);
        // Home shows the focused_text string once the applied directionality reaches it.
        assertTrue(Screens.waitFor(() -> home.activity.getString(R.string.focused_text).contentEquals(home.activity.directionText.getText()), 5000, 10));
    }

    @Test
    public void newModeFromTheSaveBannerTakesNameIconAndCurrentSettings() {
        PrefsHelper.setBoolean(app, ConnectedToHeadphoneActivity.PREF_NEW_FEATURE_SHOWN, true);
        // The account prompt of a first new mode has been seen.
        SupportHelper.newCreateAccountState(app).select();
        Screens screens = new Screens();
        device = DeviceLink.attachDevice();
        // Volume 42 and directionality 2 are the current settings the new mode must take over,
        // checked after saving.
        device.getState().setVolume(42);
        device.getState().setDirectionality(2);
        // Passing screens makes the activities started from home come up and become awaitable.
        home = HomeScreen.open(device, screens);

        home.activity.findViewById(R.id.home_screen_modes_button).performClick();
        MyModesActivity my = screens.await(MyModesActivity.class, 5000);
        assertNotNull(my);
        TextView banner = my.findViewById(R.id.save_mode_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(my.getString(R.string.my_modes_save_mode), banner.getText().toString());
        banner.performClick();
        // The bottom sheet is added through a fragment transaction, so the looper is run before it
        // is looked up by its tag.
        HomeScreen.idle(300);
        NewModesFragment sheet = (NewModesFragment) my.getSupportFragmentManager().findFragmentByTag("_bottom_sheet_");
        sheet.getDialog().findViewById(R.id.new_mode).performClick();
        NewModeActivity screen = screens.await(NewModeActivity.class, 5000);
        assertNotNull(screen);
        ClearableEditText name = screen.findViewById(R.id.mode_name);
        View save = screen.findViewById(R.id.save_mode_button);
        HomeScreen.idle(200);
        // An empty name leaves save disabled.
        name.setText("");
        assertFalse(save.isEnabled());

        // A taken name keeps save disabled and shows the code's message.
        name.setText("Music");
        // This test saved no mode, yet "Music" is refused, so the name is among those the store
        // holds once loaded.
        assertFalse(save.isEnabled());
        String taken = screen.getString(R.string.new_mode_already_exists_alert);
        // The alert may appear after the text change, so it is polled for.
        assertTrue(Screens.waitFor(() -> shown(screen, taken), 5000, 10));

        // The icon comes from the icon screen.
        screen.findViewById(R.id.mode_icon_button).performClick();
        SelectModeIconActivity icons = screens.await(SelectModeIconActivity.class, 5000);
        HomeScreen.idle(200);
        RecyclerView grid = icons.findViewById(R.id.icon_list);
        // Picks the second cell of the icon grid; the chosen type is read from the icon screen's
        // result rather than assumed.
        grid.getChildAt(1).performClick();
        HomeScreen.idle(200);
        shadowOf(icons).clickMenuItem(R.id.select_icon);
        String icon = SelectModeIconActivity.getSelectedModeIcon(shadowOf(icons).getResultIntent()).type;
        // The same NewModeActivity instance comes back to the front after the icon screen closes,
        // so the name field and save button held above are still live.
        assertSame(screen, screens.await(NewModeActivity.class, 5000));

        name.setText("Garden");
        // A name that is not taken enables save.
        assertTrue(save.isEnabled());
        save.performClick();
        // The store is read at once, without polling, after the save click.
        Mode garden = modes.findByName("Garden");
        assertNotNull(garden);
        assertEquals(icon, garden.getIconId());
        assertEquals(42, garden.getWorldVolume());
        assertEquals(2, garden.getDirectionality());
        // Home takes the result as it comes to the front again, and says so.
        assertSame(home.activity, screens.await(ConnectedToHeadphoneActivity.class, 5000));
        // Polled, since home shows the message only after it takes the new-mode result.
        assertTrue(Screens.waitFor(() -> shown(home.activity, home.activity.getString(com.tellalin.bmap.ui.AppResources.MarketingNames.mode_created)), 5000, 10));
    }

    /** An alert (either of the screen's two alert views) shows the message. */
    private static boolean shown(Activity screen, String message) {
        // The message must be a whole line indented by two spaces in the Screens.describe text, so
        // a message that is only part of a longer line does not match.
        return Screens.describe(screen).contains("\n  " + message + "\n");
    }
}
