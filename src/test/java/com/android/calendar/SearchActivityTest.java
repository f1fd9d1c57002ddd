package com.android.calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.hihonor.calendar.PrivacyUtil;

import hoststubs.CalendarProviderInstaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 31: a search for events is kept in the recent suggestions. (The agenda lists no match on a
 * device whose calendar provider lacks the vendor's attendee query: its rows miss cloudData1.)
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @Test
    public void searchIsKeptInTheRecentSuggestions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();

        Intent intent = new Intent(app, SearchActivity.class).putExtra(SearchManager.QUERY, "Dentist");
        Robolectric.buildActivity(SearchActivity.class, intent).setup();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Uri suggestions = Uri.parse("content://" + CalendarUtils.getSearchAuthority(app) + "/suggestions");
        try (Cursor c = app.getContentResolver().query(suggestions, new String[] {"query"}, null, null, null)) {
            c.moveToFirst();
            assertEquals("Dentist", c.getString(0));
        }
    }
}
