package com.android.calendar.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A subscription restored through the backup provider is stored once and handed back to
 * the next backup.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupProviderTest {
    @Test
    public void restoredSubscriptionIsStoredOnceAndBackedUpAgain() {
        Robolectric.setupContentProvider(BackupProvider.class, "com.android.calendar.backupprovider");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri relation = Uri.parse("content://com.android.calendar.backupprovider/subscription_relation");
        ContentValues row = new ContentValues();
        row.put("_id", 42);
        row.put("service_id", "almanac");
        row.put("settings", "{\"on\":true}");

        resolver.insert(relation, row);
        assertNull(resolver.insert(relation, row));

        try (Cursor c = resolver.query(relation, new String[] {"service_id", "settings"}, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("almanac", c.getString(0));
            assertEquals("{\"on\":true}", c.getString(1));
        }
    }
}
