package com.android.calendar;

import static org.junit.Assert.assertEquals;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.hihonor.calendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import hoststubs.ShadowVendorAnimationUtils;

/** The main screen's start task has the application reload the calendar list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVendorAnimationUtils.class)
public class StartupRunnableTest {
    /** A calendar whose colour is off the palette gets its account's default colour once the main screen starts. */
    @Test
    public void mainScreenStartBringsCalendarColoursToThePalette() throws Exception {
        MainScreenTests.deviceWithEvent("Standup", System.currentTimeMillis());
        Context context = RuntimeEnvironment.getApplication();
        Uri phone = ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, 1L);
        ContentValues offPalette = new ContentValues();
        offPalette.put(CalendarContract.Calendars.CALENDAR_COLOR, 0xFF123456);
        context.getContentResolver().update(phone, offPalette, null, null);

        MainScreenTests.launch(new Intent());
        int[] color = new int[1];
        MainScreenTests.waitFor(() -> {
            try (Cursor cursor = context.getContentResolver().query(phone,
                    new String[] {CalendarContract.Calendars.CALENDAR_COLOR}, null, null, null)) {
                cursor.moveToFirst();
                color[0] = cursor.getInt(0);
            }
            return color[0] == context.getColor(R.color.magic_color_1_translucent);
        });
        assertEquals(context.getColor(R.color.magic_color_1_translucent), color[0]);
    }
}
