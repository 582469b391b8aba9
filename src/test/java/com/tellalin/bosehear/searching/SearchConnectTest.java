package com.tellalin.bosehear.searching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.tellalin.bmap.ui.DeviceLink;
import com.tellalin.bosehear.R;
import com.tellalin.bosehear.ScreenTesting;
import com.tellalin.bosehear.Screens;
import com.tellalin.bosehear.carousel.CarouselActivity;
import com.tellalin.bosehear.error.ErrorMessagesActivity;
import com.tellalin.bosehear.link.DeepLinkActivity;
import com.tellalin.bosehear.tutorial.TutorialActivity;

import io.intrepid.bose_bmap.model.BmapConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.DeviceState;
import standin.StandInDevice;

/**
 * Search and connect: the search lists the stand-in in the carousel; choosing it connects, and a
 * first connection opens the tutorial. Another maker's product opens the deep-link screen; a
 * device that never answers leads to the connection error screen, whose retry searches again.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchConnectTest extends ScreenTesting {
    private CarouselActivity searchToCarousel() {
        screens.launch(SearchingActivity.class, new Intent());
        DeviceLink.runStartedServices();
        CarouselActivity carousel = screens.await(CarouselActivity.class, 10000);
        assertNotNull(carousel);
        return carousel;
    }

    private static void chooseFirst(CarouselActivity carousel) {
        RecyclerView list = carousel.findViewById(R.id.carousel_device_list);
        assertTrue(Screens.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null, 2000, 2));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    @Test
    public void searchListsDeviceAndFirstConnectionOpensTutorial() {
        device = DeviceLink.attachDevice();
        CarouselActivity carousel = searchToCarousel();
        RecyclerView list = carousel.findViewById(R.id.carousel_device_list);
        assertEquals(device.getState().getBluetoothName(), ((TextView) list.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.carousel_headset_name)).getText().toString());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertNotNull(screens.await(TutorialActivity.class, 10000));
        assertTrue(device.isConnected());
        assertEquals(device.getAddress(), BmapConnection.getActiveConnectedDevice().getFormattedMacAddress());
    }

    @Test
    public void otherProductOpensDeepLink() {
        DeviceLink.attachDevice();
        DeviceState state = new DeviceState();
        state.setProductId(0x400C);
        device = StandInDevice.attach(RuntimeEnvironment.getApplication(), state);
        chooseFirst(searchToCarousel());
        assertNotNull(screens.await(DeepLinkActivity.class, 2000));
    }

    @Test
    public void silentDeviceShowsErrorAndRetrySearches() {
        device = DeviceLink.attachDevice();
        device.setSilent(true);
        chooseFirst(searchToCarousel());
        ErrorMessagesActivity error = screens.await(ErrorMessagesActivity.class, 20000);
        assertNotNull(error);
        error.findViewById(R.id.bottom_button).performClick();
        assertNotNull(screens.await(SearchingActivity.class, 2000));
    }
}
