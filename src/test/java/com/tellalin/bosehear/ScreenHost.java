package com.tellalin.bosehear;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part for the app's screens: a bind to one of the app's own services creates the
 * service and hands its binder back (Robolectric hands back none by itself); end() destroys what
 * was created.
 */
public final class ScreenHost {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ServiceController<? extends Service>> created = new ArrayList<>();
    private final List<org.robolectric.android.controller.ActivityController<?>> screens = new ArrayList<>();

    @SafeVarargs
    public final ScreenHost bindable(Class<? extends Service>... types) {
        for (Class<? extends Service> type : types) {
            ServiceController<? extends Service> controller = Robolectric.buildService(type).create();
            created.add(controller);
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type),
                    controller.get().onBind(new Intent(app, type)));
        }
        return this;
    }

    /**
     * Opens a screen as the host does; end() closes it again, so the app goes to the background
     * (and stops its device hub) as it does when its last screen goes.
     */
    public <A extends android.app.Activity> A open(Class<A> type, Intent intent) {
        org.robolectric.android.controller.ActivityController<A> controller =
                Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    public void end() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
        screens.clear();
        for (ServiceController<? extends Service> controller : created) {
            controller.destroy();
        }
        created.clear();
    }
}
