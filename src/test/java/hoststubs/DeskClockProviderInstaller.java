package hoststubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Puts the clock app in place: its package com.hihonor.deskclock is installed and its alarm
 * provider stand-in (stubs/hoststubs/DeskClockProvider) answers under com.android.deskclock.
 */
public final class DeskClockProviderInstaller {
    private DeskClockProviderInstaller() {
    }

    public static DeskClockProvider install() {
        PackageInfo clock = new PackageInfo();
        clock.packageName = "com.hihonor.deskclock";
        clock.applicationInfo = new ApplicationInfo();
        clock.applicationInfo.packageName = clock.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(clock);
        return Robolectric.setupContentProvider(DeskClockProvider.class, DeskClockProvider.AUTHORITY);
    }
}
