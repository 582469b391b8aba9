package com.tellalin.bosehear.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.tellalin.bmap.ui.DeviceLink;
import com.tellalin.bosehear.R;
import com.tellalin.bosehear.ScreenTesting;
import com.tellalin.bosehear.Screens;
import com.tellalin.bosehear.carousel.CarouselActivity;
import com.tellalin.bosehear.searching.SearchingActivity;

import io.intrepid.bose_bmap.model.BmapConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Rename: choosing a device in the carousel once the tutorial was seen prompts for its name; a
 * name longer than the device takes is cut to 20 UTF-8 bytes as it is typed, and the name chosen
 * survives leaving the screen and coming back, is sent to the device and becomes the connected
 * device's name.
 */
@RunWith(RobolectricTestRunner.class)
public class RenameTest extends ScreenTesting {
    @Test
    public void newNameIsCutToByteLimitAndSent() {
        device = DeviceLink.attachDevice();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("_show_tutorial_preference_value_", false).commit();
        // The search as the app opens it after a manual disconnect: it lists instead of reconnecting.
        screens.launch(SearchingActivity.class, new Intent().putExtra("_manual_disconnect_intent_", true));
        DeviceLink.runStartedServices();
        CarouselActivity carousel = screens.await(CarouselActivity.class, 10000);
        assertNotNull(carousel);
        RecyclerView list = carousel.findViewById(R.id.carousel_device_list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        assertTrue(Screens.waitFor(() -> {
            RenameHearphoneFragment f = (RenameHearphoneFragment) carousel.getSupportFragmentManager().findFragmentByTag("RENAMING_TAG");
            return f != null && f.getDialog() != null;
        }, 10000, 2));
        RenameHearphoneFragment rename = (RenameHearphoneFragment) carousel.getSupportFragmentManager().findFragmentByTag("RENAMING_TAG");
        EditText field = rename.getDialog().findViewById(R.id.renaming_edit_text);
        field.setText("Grandpa\u2019s hearphones"); // 20 characters, 22 UTF-8 bytes
        assertEquals("Grandpa\u2019s hearphon", field.getText().toString());
        // Leaving the screen and coming back keeps what was typed.
        screens.returnToFront();
        assertEquals("Grandpa\u2019s hearphon", field.getText().toString());
        Screens.idle();
        rename.getDialog().findViewById(R.id.use_this_one_button).performClick();

        assertTrue(Screens.waitFor(() -> "Grandpa\u2019s hearphon".equals(device.getState().getProductName()), 5000, 2));
        assertEquals("Grandpa\u2019s hearphon", BmapConnection.getActiveConnectedDevice().getDeviceName());
    }
}
