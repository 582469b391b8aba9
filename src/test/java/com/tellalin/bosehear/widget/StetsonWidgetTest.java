package com.tellalin.bosehear.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import com.tellalin.bmap.ui.DeviceLink;
import com.tellalin.bosehear.R;
import com.tellalin.bosehear.Screens;
import com.tellalin.bosehear.service.StetsonWidgetService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import standin.StandInDevice;

/**
 * Widget: placed on the home screen it shows connecting, then the connected device's state; its
 * + / − and tab buttons go through the widget service to the device; when the device goes, it
 * shows not connected.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostWidgetManager.class)
public class StetsonWidgetTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Insertion-ordered, so the first element is the first layout the widget showed; repeats of a
     * layout are kept once.
     */
    private final Set<String> shown = new LinkedHashSet<>();
    private StandInDevice device;
    private ServiceController<StetsonWidgetService> service;
    private ShadowAppWidgetManager widgets;
    private int widgetId;
    /**
     * getBroadcastIntents returns every broadcast sent so far; this counts those already handled,
     * so each is delivered once.
     */
    private int delivered;

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        DeviceLink.release(device);
    }

    /** The host's part: the app's broadcasts reach the widget, its service starts run the service. */
    private boolean pump(BooleanSupplier until) {
        return Screens.waitFor(() -> {
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            while (delivered < sent.size()) {
                Intent intent = sent.get(delivered++);
                // Only broadcasts aimed explicitly at the widget are delivered; others are skipped
                // but still counted.
                if (intent.getComponent() != null
                        && StetsonWidget.class.getName().equals(intent.getComponent().getClassName())) {
                    new StetsonWidget().onReceive(app, intent);
                    shown.add(layout());
                }
            }
            Intent start;
            // getNextStartedService consumes each start, so a later poll never replays it.
            while ((start = shadowOf(app).getNextStartedService()) != null) {
                if (StetsonWidgetService.class.getName().equals(start.getComponent().getClassName())) {
                    // Created on the first start and reused afterwards, so the service keeps its
                    // state across clicks, as one running service would.
                    if (service == null) {
                        service = Robolectric.buildService(StetsonWidgetService.class, start).create();
                    } else {
                        service.withIntent(start);
                    }
                    service.startCommand(0, 1);
                }
            }
            // One round of delivery per poll; waitFor repeats the round until this holds or 5000
            // ms pass.
            return until.getAsBoolean();
        }, 5000, 0);
    }

    private String layout() {
        View view = widgets.getViewFor(widgetId);
        // The widget's state is read from which marker view its current layout contains; "?" means
        // none of them.
        if (view.findViewById(R.id.widget_connecting) != null) return "connecting";
        if (view.findViewById(R.id.widget_please_connect) != null) return "not connected";
        if (view.findViewById(R.id.widget_increase_button_world_volume) != null) return "connected";
        return "?";
    }

    private String title() {
        android.widget.TextView title = widgets.getViewFor(widgetId).findViewById(R.id.widget_tab_title);
        // Empty when the current layout has no title, so contains() checks fail instead of
        // throwing.
        return title == null ? "" : title.getText().toString();
    }

    private void click(int id) {
        widgets.getViewFor(widgetId).findViewById(id).performClick();
    }

    @Test
    public void statesAndButtonsReachDevice() {
        device = DeviceLink.attachDevice();
        device.getState().setVolume(20);
        device.getState().setGlobalMute(true);
        assertTrue(DeviceLink.connect());
        // Replies now come 50 ms late, so the widget's updates follow the clicks instead of
        // arriving at once.
        device.setReplyDelayMs(50);

        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Starts from the not-connected layout; every layout after it comes from broadcasts that
        // pump delivers.
        widgetId = widgets.createWidget(StetsonWidget.class, R.layout.widget_stetson_not_connected);
        assertTrue(pump(() -> shown.contains("connected")));
        assertEquals("connecting", shown.iterator().next());

        // World volume tab, then +.
        click(R.id.world_volume_tab_widget_button);
        // Always false, so this pumps for the full 5000 ms and lets the tab switch settle; its
        // result is ignored.
        pump(() -> false);
        click(R.id.widget_increase_button_world_volume);
        // One press of + takes the volume from 20 to 25, and one press of − brings it back to 20.
        assertTrue(pump(() -> device.getState().getVolume() == 25));
        assertTrue(pump(() -> title().contains("25")));
        click(R.id.widget_decrease_button_world_volume);
        assertTrue(pump(() -> device.getState().getVolume() == 20));

        // Directivity tab, then the next value.
        int direction = device.getState().getDirectionality();
        click(R.id.directivity_tab_widget_button);
        pump(() -> false);
        click(R.id.widget_directivity_right_arrow);
        assertTrue(pump(() -> device.getState().getDirectionality() != direction));

        device.turnOff();
        assertTrue(pump(() -> "not connected".equals(layout())));
    }
}
