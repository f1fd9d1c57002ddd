package hoststubs;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CalendarProviderInstancesTest {
    private final TimeZone defaultZone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(defaultZone);
    }

    @Test
    public void weeklyEventWithCountExpandsIntoInstancesKeepingLocalTimeAcrossDst() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        CalendarProviderInstaller.install();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ZoneId zone = ZoneId.of("Europe/Berlin");
        // Mondays 10:00 from 17 March 2025; summer time starts on 30 March.
        long start = LocalDateTime.of(2025, 3, 17, 10, 0).atZone(zone).toInstant().toEpochMilli();
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, 1L);
        event.put(CalendarContract.Events.TITLE, "Standup");
        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DURATION, "PT30M");
        event.put(CalendarContract.Events.EVENT_TIMEZONE, "Europe/Berlin");
        event.put(CalendarContract.Events.RRULE, "FREQ=WEEKLY;COUNT=3;WKST=SU;BYDAY=MO");
        long id = ContentUris.parseId(resolver.insert(CalendarContract.Events.CONTENT_URI, event));

        Uri.Builder uri = CalendarContract.Instances.CONTENT_URI.buildUpon();
        ContentUris.appendId(uri, start - 86400000L);
        ContentUris.appendId(uri, start + 60 * 86400000L);
        List<Long> begins = new ArrayList<>();
        try (Cursor c = resolver.query(uri.build(), new String[] {"event_id", "begin", "end", "title", "startMinute"},
                null, null, "begin ASC")) {
            while (c.moveToNext()) {
                assertEquals(id, c.getLong(0));
                assertEquals(30 * 60000L, c.getLong(2) - c.getLong(1));
                assertEquals("Standup", c.getString(3));
                assertEquals(600, c.getInt(4));
                begins.add(c.getLong(1));
            }
        }
        List<Long> expected = new ArrayList<>();
        for (int week = 0; week < 3; week++) {
            expected.add(LocalDateTime.of(2025, 3, 17 + 7 * week, 10, 0).atZone(zone).toInstant().toEpochMilli());
        }
        assertEquals(expected, begins);
    }
}
