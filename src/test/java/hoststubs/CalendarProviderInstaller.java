package hoststubs;

import org.robolectric.Robolectric;

/**
 * Puts the calendar provider stand-in (stubs/hoststubs/CalendarProvider) under its authority
 * com.android.calendar, as the device has it; tests and the start call it before the app runs.
 */
public final class CalendarProviderInstaller {
    private CalendarProviderInstaller() {
    }

    public static CalendarProvider install() {
        return Robolectric.setupContentProvider(CalendarProvider.class, CalendarProvider.AUTHORITY);
    }
}
