package com.android.calendarcommon2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventRecurrenceTest {
    /** The rule shapes that the repeat choices and the custom recurrence picker write. */
    @Test
    public void pickerRulesSurviveParseAndFormat() {
        String[] rules = {
            "FREQ=DAILY;WKST=SU",
            "FREQ=WEEKLY;WKST=MO;BYDAY=MO,WE,FR",
            "FREQ=MONTHLY;WKST=SU;BYMONTHDAY=31",
            "FREQ=MONTHLY;WKST=SU;BYDAY=-1FR",
            "FREQ=YEARLY;INTERVAL=1;WKST=SU;BYMONTHDAY=15;BYMONTH=3",
            "FREQ=WEEKLY;UNTIL=20251231T235959Z;INTERVAL=2;WKST=SU;BYDAY=TU",
            "FREQ=DAILY;COUNT=10;WKST=SU",
        };
        for (String rule : rules) {
            EventRecurrence r = new EventRecurrence();
            r.parse(rule);
            assertEquals(rule, r.toString());
        }
        EventRecurrence r = new EventRecurrence();
        r.parse("FREQ=MONTHLY;WKST=SU;BYDAY=2TU");
        assertTrue(r.repeatsMonthlyOnDayCount());
        assertArrayEquals(new int[] {EventRecurrence.TU}, r.byday);
        assertArrayEquals(new int[] {2}, r.bydayNum);
        assertEquals(2, EventRecurrence.day2TimeDay(r.byday[0]));
        assertEquals(EventRecurrence.SU, EventRecurrence.calendarDay2Day(java.util.Calendar.SUNDAY));
    }

    @Test
    public void unreadableRuleIsRejected() {
        for (String rule : new String[] {"BYDAY=MO", "FREQ=FORTNIGHTLY", "FREQ=WEEKLY;BYDAY=XX", "FREQ=DAILY;COUNT=x"}) {
            try {
                new RecurrenceSet(rule, null, null, null);
                fail(rule);
            } catch (EventRecurrence.InvalidFormatException expected) {
                // callers keep the old due time or skip the event
            }
        }
    }
}
