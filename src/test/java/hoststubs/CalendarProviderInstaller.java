package hoststubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Puts the calendar provider stand-in (stubs/hoststubs/CalendarProvider) under its authority
 * com.android.calendar, as the device has it, and lists the provider's package
 * (com.android.providers.calendar, code in stubs/) so the app finds the vendor provider's upgrade
 * steps and its feature version 1 (event attachments); tests and the start call it before the app
 * runs.
 */
public final class CalendarProviderInstaller {
    private CalendarProviderInstaller() {
    }

    public static CalendarProvider install() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.android.providers.calendar";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("calendar_provider_feature_version", 1);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return Robolectric.setupContentProvider(CalendarProvider.class, CalendarProvider.AUTHORITY);
    }
}
