package hoststubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Puts the calendar provider stand-in (stubs/hoststubs/CalendarProvider) under its authority
 * com.android.calendar, as the device has it, with the provider's package (whose
 * CalendarDatabaseHelper the app inspects for its version); tests and the start call it before the
 * app runs.
 */
public final class CalendarProviderInstaller {
    private CalendarProviderInstaller() {
    }

    public static CalendarProvider install() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.android.providers.calendar";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return Robolectric.setupContentProvider(CalendarProvider.class, CalendarProvider.AUTHORITY);
    }
}
