package host;

import android.Manifest;
import android.content.ContentProvider;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;

import com.tellalin.bosehear.application.BoseHearApplication;

import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part of installing and starting the app (robolectric.properties names this class): a
 * phone grants the normal permissions that the manifest asks for at install time, and creates the
 * manifest's content providers (e.g. WorkManager's start-up provider) before the Application's
 * onCreate. Robolectric does neither by itself.
 */
public class HostApplication extends BoseHearApplication {
    private static final List<String> NORMAL = Arrays.asList(Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.WAKE_LOCK,
            Manifest.permission.RECEIVE_BOOT_COMPLETED, Manifest.permission.FOREGROUND_SERVICE,
            Manifest.permission.VIBRATE);

    @Override
    public void onCreate() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_PERMISSIONS | PackageManager.GET_PROVIDERS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    if (NORMAL.contains(permission)) {
                        Shadows.shadowOf(this).grantPermissions(permission);
                    }
                }
            }
            // A new Application is a new process: no start-up or WorkManager state from an earlier one.
            ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
            WorkManagerImpl.setDelegate(null);
            ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
            if (info.providers != null) {
                for (ProviderInfo provider : info.providers) {
                    Robolectric.setupContentProvider(
                            Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
