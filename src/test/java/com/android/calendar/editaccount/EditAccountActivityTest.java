package com.android.calendar.editaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.calendar.ColorChipView;

import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;

import hoststubs.CalendarProviderInstaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The accounts list shows the calendars; tapping one hides it, and a new one can be added. */
@RunWith(RobolectricTestRunner.class)
public class EditAccountActivityTest {
    private EditAccountActivity activity;

    private ListView list;

    private EditAccountAdapter openList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        activity = Robolectric.buildActivity(EditAccountActivity.class).setup().get();
        list = activity.findViewById(R.id.phoneinfo_list);
        EditAccountAdapter adapter = (EditAccountAdapter) list.getAdapter();
        for (int i = 0; i < 100 && adapter.getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return adapter;
    }

    @Test
    public void tappingCalendarStoresItHidden() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EditAccountAdapter adapter = openList();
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

    @Test
    public void newCalendarIsAddedWithTheTypedNameAndPickedColour() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EditAccountAdapter adapter = openList();
        int position = 0;
        // The add row (view type 2) under the phone's own account
        while (adapter.getItemViewType(position) != 2) {
            position++;
        }
        View addRow = adapter.getView(position, null, list);
        assertEquals("Add", ((TextView) addRow.findViewById(R.id.primary_title)).getText().toString());
        addRow.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("OK", ok.getText().toString());
        assertFalse(ok.isEnabled());

        ((EditText) dialog.findViewById(R.id.account_displayName)).setText("Work");
        assertTrue(ok.isEnabled());
        ColorChipView green = dialog.findViewById(R.id.change_color3);
        green.performClick();
        assertTrue(green.isSelected());
        ok.performClick();

        String name = null;
        int color = 0;
        for (int i = 0; i < 50 && name == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            try (Cursor cursor = app.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                    new String[] {CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CalendarContract.Calendars.CALENDAR_COLOR},
                    CalendarContract.Calendars.CALENDAR_DISPLAY_NAME + " = ?", new String[] {"Work"}, null)) {
                if (cursor.moveToFirst()) {
                    name = cursor.getString(0);
                    color = cursor.getInt(1);
                }
            }
        }
        assertEquals("Work", name);
        assertEquals(green.getColor(), color);
    }
}
