package com.hihonor.calendar.widget.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.calendar.MainScreenTests;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;

import hoststubs.CalendarProviderInstaller;
import hoststubs.TaskProviderInstaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class KeyguardWidgetProviderTest {
    /** The lock-screen card shows today's next event and the lock-screen icon shows the count of today's items. */
    @Test
    public void lockScreenShowsTodaysEvent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        TaskProviderInstaller.install();
        long start = System.currentTimeMillis() - 60000L;
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, 1L);
        event.put(CalendarContract.Events.TITLE, "Dentist");
        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DTEND, start + 3600000L);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
        app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int card = widgets.createWidget(KeyguardWidgetProvider.class, R.layout.appwidget_keyguard_layout);
        int icon = widgets.createWidget(SmallLockScreenWidgetProvider.class, R.layout.lock_screen_widget);
        String count = app.getResources().getQuantityString(R.plurals.today_event_count, 1, 1);
        MainScreenTests.waitFor(() -> showsText(widgets.getViewFor(card), "Dentist") && showsText(widgets.getViewFor(icon), "1"));

        assertTrue(showsText(widgets.getViewFor(card), "Dentist") && showsText(widgets.getViewFor(icon), "1"));
        assertEquals(count, String.valueOf(widgets.getViewFor(icon).findViewById(R.id.icon_only_view)
                .getContentDescription()));
    }

    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.getVisibility() == View.VISIBLE;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
