package host;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tellalin.bosehear.application.BoseHearApplication;

import java.util.Arrays;
import java.util.List;

import org.robolectric.Shadows;

/**
 * The host's part of installing the app (robolectric.properties names this class): a phone grants
 * the normal permissions that the manifest asks for at install time, before the Application starts.
 * Robolectric grants none by itself.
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
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    if (NORMAL.contains(permission)) {
                        Shadows.shadowOf(this).grantPermissions(permission);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
