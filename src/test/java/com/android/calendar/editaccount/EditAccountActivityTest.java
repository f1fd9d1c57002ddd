package com.android.calendar.editaccount;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ListView;

import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;

import hoststubs.CalendarProviderInstaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Tapping a calendar in the accounts list hides it, and the provider stores that. */
@RunWith(RobolectricTestRunner.class)
public class EditAccountActivityTest {
    @Test
    public void tappingCalendarStoresItHidden() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        EditAccountActivity activity = Robolectric.buildActivity(EditAccountActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.phoneinfo_list);
        EditAccountAdapter adapter = (EditAccountAdapter) list.getAdapter();
        for (int i = 0; i < 100 && adapter.getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        int position = 0;
        // The Phone calendar's own row (view type 1), not its account's title row
        while (adapter.getItemViewType(position) != 1 || adapter.getItemId(position) != 1L) {
            position++;
        }
        View row = adapter.getView(position, null, list);
        list.performItemClick(row, position, 1L);
        int visible = 1;
        for (int i = 0; i < 50 && visible == 1; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            try (Cursor cursor = app.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                    new String[] {CalendarContract.Calendars.VISIBLE}, "_id = 1", null, null)) {
                cursor.moveToFirst();
                visible = cursor.getInt(0);
            }
        }
        assertEquals(0, visible);
    }
}
