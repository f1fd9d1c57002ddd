package com.android.calendar.hap.vcalendar;

import static org.junit.Assert.assertTrue;

import com.android.calendar.CharsetConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.time.Instant;

@RunWith(RobolectricTestRunner.class)
public class CalendarBuilderV10Test {
    /** In the per-field charset mode, a repeating all-day event that keeps a duration and no end ends after it. */
    @Test
    public void allDayEventWithDurationEndsOnItsLastDay() throws Exception {
        boolean enabled = CharsetConfig.enabled;
        CharsetConfig.enabled = true;
        try {
            EventInfo event = new EventInfo();
            event.setDtstart(Instant.parse("2030-01-16T00:00:00Z").toEpochMilli());
            event.setDuration("P2D");
            event.setRrule("FREQ=WEEKLY");
            event.setTz("UTC");
            event.setAlldayEvent(true);
            CalendarBuilderV10 builder = new CalendarBuilderV10(new CalendarInfo("UTC", "1.0"));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            builder.setOutputStream(out);
            builder.writeEvent(event);
            String vcs = out.toString("GBK");
            assertTrue(vcs, vcs.contains("DTEND:20300117T2359"));
        } finally {
            CharsetConfig.enabled = enabled;
        }
    }
}
