/*
 * Tests the home screen's balance, direction and boost bottom sheets under Robolectric, against a
 * device whose state the test sets and reads. Each test sets the device state, opens home through
 * HomeScreen and opens a sheet by its button and fragment tag. It then acts on the sheet's views
 * and polls the device state and home's labels until both the sent value and its text show. The
 * direction test also draws an icon on a recording canvas to check when clipping happens.
 */
package com.tellalin.bosehear.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.RadioButton;

import com.tellalin.bmap.ui.DeviceLink;
import com.tellalin.bosehear.R;
import com.tellalin.bosehear.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Home screen's bottom sheets: balance (opens at the device's offset, sends the offset it shows,
 * offset flushed, one ear muted), direction (each
 * choice sent and shown) and boost (a level sent and shown).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeSheetsTest extends HomeTesting {
    /**
     * Clicks home's button, runs half a second of looper work so the sheet is added, and looks it
     * up by tag; the cast is unchecked, so a wrong type fails only where the caller assigns it.
     */
    private <T> T openSheet(int button, String tag) {
        home.activity.findViewById(button).performClick();
        HomeScreen.idle(500);
        @SuppressWarnings("unchecked")
        T sheet = (T) home.activity.getSupportFragmentManager().findFragmentByTag(tag);
        return sheet;
    }

    @Test
    public void balanceOffsetIsFlushedAndOneEarMutes() {
        device = DeviceLink.attachDevice();
        device.getState().setLrOffsetEnabled(true);
        device.getState().setLrOffset(6);
        home = HomeScreen.open(device);
        // Home shows the offset read from the device as plain text.
        assertEquals("6", home.activity.homeScreenBalanceInfo.getText().toString());

        HeadphoneBalanceFragment sheet = openSheet(R.id.home_screen_balance_button, "_balance_sheet_");
        // The zero marker resets the offset; the wait checks that the device got 0, not only the
        // sheet.
        sheet.zeroMarker.performClick();
        HomeScreen.idle(500);
        assertTrue(Screens.waitFor(() -> device.getState().getLrOffset() == 0, 5000, 10));

        sheet.leftEarButton.performClick();
        // The left-ear button sets the device's muting value to 1, and home's label then names the
        // left ear as muted.
        assertTrue(Screens.waitFor(() -> device.getState().getMuting() == 1, 5000, 10));
        assertTrue(Screens.waitFor(() -> "left ear muted".equals(home.activity.homeScreenBalanceInfo.getText().toString()), 5000, 10));
    }

    @Test
    public void balanceSheetOpensAtTheDeviceOffsetAndSendsWhatItShows() {
        device = DeviceLink.attachDevice();
        device.getState().setLrOffsetEnabled(true);
        device.getState().setLrOffset(0);
        home = HomeScreen.open(device);

        HeadphoneBalanceFragment sheet = openSheet(R.id.home_screen_balance_button, "_balance_sheet_");
        // The wheel is placed at the device's offset as the sheet opens; a second of looper time
        // lets it settle there.
        HomeScreen.idle(1000);
        assertEquals("0", sheet.balanceWheelValue.getText().toString());
        assertEquals(0, device.getState().getLrOffset());

        // One step to the right on the scroller.
        sheet.scroller.performAccessibilityAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, null);
        assertEquals("5", sheet.balanceWheelValue.getText().toString());
        assertTrue(Screens.waitFor(() -> device.getState().getLrOffset() == 5, 5000, 10));

        // After the screen is left and shown again, the next step still reaches the device.
        home.controller.pause().resume();
        HomeScreen.idle(1000);
        sheet.scroller.performAccessibilityAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, null);
        assertTrue(Screens.waitFor(() -> device.getState().getLrOffset() == 10, 5000, 10));
    }

    @Test
    public void eachDirectionIsSentAndShown() {
        device = DeviceLink.attachDevice();
        home = HomeScreen.open(device);
        HeadphoneDirectionFragment sheet = openSheet(R.id.home_screen_directionality_button, "_direction_sheet_");

        RadioButton[] buttons = {sheet.focusButton, sheet.frontAndHyperButton, sheet.everywhereButton};
        // Paired by index with the buttons and texts: focus sends 3, front 2, everywhere 0.
        int[] values = {3, 2, 0};
        int[] texts = {R.string.focused_text, R.string.front_text, R.string.everywhere_text};
        for (int i = 0; i < buttons.length; i++) {
            final int value = values[i];
            final String text = home.activity.getString(texts[i]);
            buttons[i].performClick();
            assertTrue(buttons[i].isChecked());
            assertTrue(Screens.waitFor(() -> device.getState().getDirectionality() == value, 5000, 10));
            assertTrue(Screens.waitFor(() -> text.equals(home.activity.directionText.getText().toString()), 5000, 10));
        }

        // A choice's icon clips its rings to the circle only while it draws them.
        boolean[] clippedOutsideLayer = {false};
        // Records whether clipPath is called while the save count is 1, meaning no save or layer
        // has been pushed beyond the canvas's own.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public boolean clipPath(Path path) {
                clippedOutsideLayer[0] |= getSaveCount() == 1;
                return super.clipPath(path);
            }
        };
        sheet.focusIcon.draw(canvas);
        // The draw restores every save it makes, leaving the count where it began.
        assertEquals(1, canvas.getSaveCount());
        assertFalse(clippedOutsideLayer[0]);
    }

    @Test
    public void boostLevelIsSentAndShown() {
        device = DeviceLink.attachDevice();
        home = HomeScreen.open(device);
        assertEquals("Off", home.activity.homeScreenBoostText.getText().toString());
        BoostFragment sheet = openSheet(R.id.home_screen_boost_button, "_boost_sheet_");

        // Button index 2 sends boost level 2, which home names High.
        sheet.boostButtons[2].performClick();
        assertTrue(Screens.waitFor(() -> device.getState().getBoostEq() == 2, 5000, 10));
        // Dismissing returns to home, whose boost label must then show the level's name.
        sheet.dismiss();
        assertTrue(Screens.waitFor(() -> "High".equals(home.activity.homeScreenBoostText.getText().toString()), 5000, 10));
    }
}
