/*
 * Loads the calendar app's launcher icon as a BitmapDrawable for the atomic service. It falls back
 * to the bundled launcher drawable when the package lookup fails or the loaded icon is not a
 * bitmap. A null service yields null.
 */
package com.hihonor.atomicService;

import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;

import androidx.core.content.ContextCompat;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;

public final class CalendarIconProvider {
    private static final String TAG = "CalendarClip";

    public static BitmapDrawable getCalendarIcon(CalendarAtomicService service) {
        if (service == null) {
            CalendarLog.logInfoDetail(TAG, "getCalendarIconDrawable context is null");
            return null;
        }
        BitmapDrawable calendarIcon;
        PackageManager packageManager = service.getPackageManager();
        // The cast sits inside the try so that a non-bitmap icon is caught below as a
        // ClassCastException and not passed to callers.
        try {
            calendarIcon = (BitmapDrawable) packageManager.getApplicationInfo(
                "com.hihonor.calendar", 0).loadIcon(packageManager);
        } catch (PackageManager.NameNotFoundException e) {
            CalendarLog.logWarnMessage(TAG, "Calendar application is not found");
            calendarIcon = (BitmapDrawable) ContextCompat.getDrawable(service, R.drawable.ic_launcher_icon);
        } catch (ClassCastException e2) {
            CalendarLog.logWarnMessage(TAG, "Launcher does not use BitmapDrawable as calendar icon.");
            calendarIcon = (BitmapDrawable) ContextCompat.getDrawable(service, R.drawable.ic_launcher_icon);
        }
        return calendarIcon;
    }
}
