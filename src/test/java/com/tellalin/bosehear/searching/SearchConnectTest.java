/*
 * Drives the app with Robolectric from the search to the device list and on to the next screen,
 * checking what each step shows and whether the attached device ends up connected. Most tests
 * attach a device through DeviceLink before searchToCarousel launches the search, runs the
 * services the launch started and waits for the carousel. chooseFirst then clicks the first card
 * once its holder exists. The screens and device fields come from ScreenTesting and are shared by
 * every test, and each test ends with the inherited cleanup followed by ending the host.
 */
package com.tellalin.bosehear.searching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

import com.tellalin.bmap.ui.DeviceLink;
import com.tellalin.bmap.ui.service.BoostService;
import com.tellalin.bosehear.R;
import com.tellalin.bosehear.ScreenHost;
import com.tellalin.bosehear.ScreenTesting;
import com.tellalin.bosehear.Screens;
import com.tellalin.bosehear.about.AboutActivity;
import com.tellalin.bosehear.carousel.CarouselActivity;
import com.tellalin.bosehear.carousel.CarouselConnectionTipsActivity;
import com.tellalin.bosehear.carousel.CarouselPairingVideoActivity;
import com.tellalin.bosehear.error.ErrorMessagesActivity;
import com.tellalin.bosehear.home.ConnectedToHeadphoneActivity;
import com.tellalin.bosehear.link.DeepLinkActivity;
import com.tellalin.bosehear.tutorial.TutorialActivity;

import io.intrepid.bose_bmap.model.BmapConnection;
import io.intrepid.bose_bmap.model.ScannedDevice;
import io.intrepid.bose_bmap.model.enums.BoseProductId;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.DeviceState;
import standin.StandInDevice;

/**
 * Search and connect: the search lists the stand-in in the carousel; choosing it connects, and a
 * first connection opens the tutorial, and cards reused while the list scrolls show only the
 * chosen one connecting; the connection tips and pairing video screens close by their
 * up arrow. The carousel's menu button opens its drawer, whose About returns to it by the Connect
 * entry; another maker's product opens the deep-link screen; a
 * device that does not answer leads to the connection error screen; once it answers, its retry
 * ends connected on the device's next screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchConnectTest extends ScreenTesting {
    /**
     * Per-test host state; only the silent-device test registers a bindable service on it, and it
     * is ended after every test.
     */
    private final ScreenHost host = new ScreenHost();

    @After
    @Override
    public void tearDown() {
        // Inherited cleanup runs first, then the host is ended; JUnit runs this after every test,
        // failed ones included.
        super.tearDown();
        host.end();
    }

    /**
     * Launches the search with an empty intent, runs the services that launch started, then waits
     * up to 10 seconds for the carousel and asserts it appeared, so callers always get a non-null
     * screen.
     */
    private CarouselActivity searchToCarousel() {
        screens.launch(SearchingActivity.class, new Intent());
        DeviceLink.runStartedServices();
        CarouselActivity carousel = screens.await(CarouselActivity.class, 10000);
        assertNotNull(carousel);
        return carousel;
    }

    /**
     * Polls up to 2 seconds for a holder bound at adapter position 0 before clicking it, since
     * right after the carousel appears the holder may not exist yet and the click would hit null.
     */
    private static void chooseFirst(CarouselActivity carousel) {
        RecyclerView list = carousel.findViewById(R.id.carousel_device_list);
        assertTrue(Screens.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null, 2000, 2));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    /** The toolbar's navigation button (menu or up arrow), or null. */
    private static View navigationButton(Toolbar toolbar) {
        // Keeps the last ImageButton child, so with several the later one wins; with none it
        // returns null, which the up-arrow test asserts against.
        View button = null;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                button = toolbar.getChildAt(i);
            }
        }
        return button;
    }

    /**
     * Runs the menu item's action directly with flags 0, as a tap on the drawer entry would,
     * whether or not the drawer is drawn open.
     */
    private static void tapDrawerItem(Activity screen, int itemId) {
        ((NavigationView) screen.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(itemId, 0);
    }

    @Test
    public void searchListsDeviceAndFirstConnectionOpensTutorial() {
        // Attached before the search starts so the search has a device to list.
        device = DeviceLink.attachDevice();
        CarouselActivity carousel = searchToCarousel();
        RecyclerView list = carousel.findViewById(R.id.carousel_device_list);
        assertEquals(device.getState().getBluetoothName(), ((TextView) list.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.carousel_headset_name)).getText().toString());
        // The count under the title is in the toolbar's text colour.
        Toolbar toolbar = carousel.findViewById(R.id.toolbar);
        // The toolbar gives the subtitle text but not its view, so the view is found among the
        // children by matching that text; if none matches, subtitle stays null and the colour
        // check throws.
        TextView subtitle = null;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof TextView && toolbar.getSubtitle().equals(((TextView) child).getText())) {
                subtitle = (TextView) child;
            }
        }
        assertEquals(carousel.getColor(R.color.white), subtitle.getCurrentTextColor());
        // On a first connection the next screen is the tutorial, awaited up to 10 seconds after
        // the click.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertNotNull(screens.await(TutorialActivity.class, 10000));
        assertTrue(device.isConnected());
        // The app's active connection must be to this device: its formatted MAC address equals the
        // device's address.
        assertEquals(device.getAddress(), BmapConnection.getActiveConnectedDevice().getFormattedMacAddress());
    }

    @Test
    public void cardsReusedWhileScrollingShowOnlyTheChosenDeviceConnecting() {
        // Eight devices with distinct names and MAC addresses ending 10 to 17 give the list enough
        // cards to scroll and recycle holders.
        ArrayList<ScannedDevice> found = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            found.add(new ScannedDevice.ScannedDeviceBuilder().setBoseProductId(BoseProductId.STETSON)
                    .setDeviceName("Hearphones " + i).setFormattedMacAddress("4C:87:5D:40:15:1" + i).build());
        }
        // Launches the carousel directly with the scanned list as an extra, skipping the search.
        CarouselActivity carousel = (CarouselActivity) screens.launch(CarouselActivity.class,
                new Intent().putExtra("SCANNED_DEVICE_LIST_EXTRA", found));
        chooseFirst(carousel);
        RecyclerView list = carousel.findViewById(R.id.carousel_device_list);
        // Down to the end and back: the holders leaving the screen are bound again at other positions.
        for (int direction : new int[]{1, -1}) {
            while (list.canScrollVertically(direction)) {
                list.scrollBy(0, direction * 40);
                for (int i = 0; i < list.getChildCount(); i++) {
                    RecyclerView.ViewHolder card = list.getChildViewHolder(list.getChildAt(i));
                    // Only adapter positions below the list size are checked.
                    if (card.getAdapterPosition() < found.size()) {
                        // Only the clicked card at position 0 may show the loading view and full
                        // opacity; every other card must hide it and sit at alpha 0.6 exactly. A
                        // recycled holder keeping the chosen card's state fails here.
                        boolean chosen = card.getAdapterPosition() == 0;
                        assertEquals(chosen, card.itemView.findViewById(R.id.carousel_connect_device_loading).getVisibility() == View.VISIBLE);
                        assertEquals(chosen ? 1f : 0.6f, card.itemView.getAlpha(), 0f);
                    }
                }
            }
        }
    }

    @Test
    public void carouselMenuOpensDrawerAboutReturnsAndOtherProductOpensDeepLink() {
        // The first attached device is not kept; the second, built from a state with its product
        // id set, becomes the device field.
        DeviceLink.attachDevice();
        DeviceState state = new DeviceState();
        state.setProductId(0x400C);
        device = StandInDevice.attach(RuntimeEnvironment.getApplication(), state);
        CarouselActivity carousel = searchToCarousel();
        // The menu button opens the drawer; About from it opens, and its Connect entry returns here.
        navigationButton(carousel.findViewById(R.id.toolbar)).performClick();
        DrawerLayout drawer = carousel.findViewById(R.id.navigation_drawer);
        // The host draws no frames: drawing the screen runs the drawer's slide as a phone's frames do.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        // Each poll draws the decor view, then checks the start-side drawer; polled up to 2
        // seconds.
        assertTrue(Screens.waitFor(() -> {
            carousel.getWindow().getDecorView().draw(canvas);
            return drawer.isDrawerOpen(GravityCompat.START);
        }, 2000, 16));
        tapDrawerItem(carousel, R.id.about_navigation);
        AboutActivity about = screens.await(AboutActivity.class, 2000);
        assertNotNull(about);
        tapDrawerItem(about, R.id.connect_navigation);
        // assertSame requires the Connect entry to bring back the very same carousel instance, not
        // a new one.
        assertSame(carousel, screens.await(CarouselActivity.class, 2000));
        chooseFirst(carousel);
        // Choosing the first card here must open the deep-link screen instead of connecting.
        assertNotNull(screens.await(DeepLinkActivity.class, 2000));
    }

    @Test
    public void connectionTipsAndPairingVideoCloseByTheirUpArrow() {
        device = DeviceLink.attachDevice();
        // The tips screen is launched directly; its help button opens the pairing video.
        Activity tips = screens.launch(CarouselConnectionTipsActivity.class, new Intent());
        tips.findViewById(R.id.help_me_to_connect_button).performClick();
        Activity video = screens.await(CarouselPairingVideoActivity.class, 2000);
        // Closes the video first, then the tips screen, reverse of opening order, so each is
        // handled after the one above it is gone.
        for (Activity screen : new Activity[]{video, tips}) {
            Toolbar toolbar = screen.findViewById(R.id.toolbar);
            View up = navigationButton(toolbar);
            assertNotNull(up);
            // Requires both a button and a navigation icon, so the arrow is present and has an
            // image.
            assertNotNull(toolbar.getNavigationIcon());
            up.performClick();
            assertTrue(screen.isFinishing());
            // Lets the screens move on after the finish before the next screen is checked.
            screens.step();
        }
    }

    @Test
    public void silentDeviceShowsErrorAndRetryConnectsOnceItAnswers() {
        // Registered before the search so it is bindable once the search runs.
        host.bindable(BoostService.class);
        device = DeviceLink.attachDevice();
        // A silent device does not answer, so the connection after chooseFirst fails and the error
        // screen is awaited up to 20 seconds.
        device.setSilent(true);
        chooseFirst(searchToCarousel());
        ErrorMessagesActivity error = screens.await(ErrorMessagesActivity.class, 20000);
        assertNotNull(error);
        // The device answers again before retry is tapped, so the retry can succeed.
        device.setSilent(false);
        error.findViewById(R.id.bottom_button).performClick();
        // The search connects to the device again by itself, or lists it for the user to choose.
        assertTrue(Screens.waitFor(() -> screens.step() != null && !(screens.front() instanceof SearchingActivity), 15000, 2));
        // If the search listed the device instead of connecting, it is chosen and one more screen
        // change is awaited.
        if (screens.front() instanceof CarouselActivity) {
            chooseFirst((CarouselActivity) screens.front());
            assertTrue(Screens.waitFor(() -> screens.step() != null, 15000, 2));
        }
        Activity next = screens.front();
        // The screen's string form is the failure message, so a failure names the screen reached.
        assertTrue(String.valueOf(next), next instanceof TutorialActivity || next instanceof ConnectedToHeadphoneActivity);
        // Advancing 2 seconds and stepping once more lets a late error screen come to the front,
        // where it would fail the next check.
        Screens.advance(2000);
        screens.step();
        assertFalse(screens.front() instanceof ErrorMessagesActivity);
        assertTrue(device.isConnected());
        assertEquals(device.getAddress(), BmapConnection.getActiveConnectedDevice().getFormattedMacAddress());
    }
}
