package com.hihonor.calendar.editevent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;

import hoststubs.CalendarProviderInstaller;
import hoststubs.ShadowVendorAnimationUtils;
import hoststubs.ShadowVendorTheme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowVendorTheme.class, ShadowVendorAnimationUtils.class})
public class EditEventActivityTest {
    /** Typing a title and pressing save stores a new event in the phone calendar. */
    @Test
    public void saveInsertsTheTypedEvent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        EditEventActivity activity = Robolectric.buildActivity(EditEventActivity.class).setup().get();
        idle(app, null);

        ((EditText) activity.findViewById(R.id.header_title)).setText("Dentist");
        activity.findViewById(android.R.id.icon2).performClick();
        assertEquals(1, idle(app, "title = ?", "Dentist"));
    }

    /** A reminder added in the editor and set to 30 minutes before is saved with the event. */
    @Test
    public void chosenReminderIsSavedWithTheEvent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        EditEventActivity activity = Robolectric.buildActivity(EditEventActivity.class).setup().get();
        idle(app, null);

        ((EditText) activity.findViewById(R.id.header_title)).setText("Dentist");
        ViewGroup reminders = activity.findViewById(R.id.reminder_items_container);
        activity.findViewById(R.id.reminders_row).performClick();
        idle(app, null);
        reminders.getChildAt(reminders.getChildCount() - 1).performClick();
        idle(app, null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.reminder_list_view);
        list.performItemClick(list.getAdapter().getView(5, null, list), 5, 5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(app, null);
        activity.findViewById(android.R.id.icon2).performClick();
        assertEquals(1, idle(app, "title = ?", "Dentist"));
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            try (Cursor r = app.getContentResolver().query(CalendarContract.Reminders.CONTENT_URI,
                    new String[] {"minutes", "method"}, null, null, null)) {
                if (r.moveToFirst()) {
                    assertEquals(1, r.getCount());
                    assertEquals(30, r.getInt(0));
                    assertEquals(CalendarContract.Reminders.METHOD_ALERT, r.getInt(1));
                    return;
                }
            }
        }
        throw new AssertionError("no reminder saved");
    }

    /** Opening a stored event by its uri, changing its title and saving updates that row. */
    @Test
    public void saveStoresTheChangedTitle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        // The device's own provider package, which the app probes for the columns it reads.
        PackageInfo provider = new PackageInfo();
        provider.packageName = "com.android.providers.calendar";
        shadowOf(app.getPackageManager()).installPackage(provider);
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, 1);
        values.put(CalendarContract.Events.TITLE, "Dentist");
        values.put(CalendarContract.Events.DTSTART, 1_800_000_000_000L);
        values.put(CalendarContract.Events.DTEND, 1_800_003_600_000L);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
        Uri event = app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
        Intent intent = new Intent(Intent.ACTION_EDIT, event, app, EditEventActivity.class);
        EditEventActivity activity = Robolectric.buildActivity(EditEventActivity.class, intent).setup().get();
        idle(app, null);

        ((EditText) activity.findViewById(R.id.header_title)).setText("Orthodontist");
        activity.findViewById(android.R.id.icon2).performClick();
        assertEquals(1, idle(app, "title = ? AND _id = ?", "Orthodontist", event.getLastPathSegment()));
    }

    private static int idle(Application app, String where, String... args) throws InterruptedException {
        int count = 0;
        for (int i = 0; i < 50 && count == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            if (where == null) {
                continue;
            }
            try (Cursor cursor = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null,
                    where, args, null)) {
                count = cursor.getCount();
            }
        }
        return count;
    }
}
