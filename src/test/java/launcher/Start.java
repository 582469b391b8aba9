package launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;

import com.tellalin.bmap.ui.DeviceLink;
import com.tellalin.bosehear.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import standin.StandInDevice;

/**
 * The program's start as its host runs it (README, "Start"): Robolectric has created the
 * Application from the manifest; the phone has the device stand-in in range and location on; the
 * launcher activity is started, and every screen the app opens after it is started in turn (the
 * host runs the services the app starts and lets the app's timers run). Each screen is printed as
 * it shows (its visible texts and buttons). Nothing is clicked. Not a test: no assertions.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private static final long QUIET_MS = 4000;
    private static final long MAX_MS = 30000;

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        StandInDevice device = StandInDevice.attach(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Screens screens = new Screens();
        long start = System.currentTimeMillis();
        Activity shown;
        try {
            shown = screens.launch(launchClass(launch), launch);
            show(shown, start);
            long last = System.currentTimeMillis();
            while (System.currentTimeMillis() - last < QUIET_MS && System.currentTimeMillis() - start < MAX_MS) {
                DeviceLink.runStartedServices();
                screens.step();
                Activity front = screens.front();
                if (front != null && front != shown) {
                    shown = front;
                    show(shown, start);
                    last = System.currentTimeMillis();
                }
                Screens.advance(20);
            }
            System.out.println("(no new screen for " + QUIET_MS / 1000 + " s: " + shown.getClass().getSimpleName()
                    + " waits for the user)");
        } finally {
            screens.close();
            DeviceLink.release(device);
        }
    }

    private static Class<? extends Activity> launchClass(Intent launch) {
        try {
            return Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void show(Activity activity, long start) {
        System.out.printf("[%5.1f s] %s%n", (System.currentTimeMillis() - start) / 1000.0, Screens.describe(activity));
    }
}
