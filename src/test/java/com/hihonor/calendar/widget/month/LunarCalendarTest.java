package com.hihonor.calendar.widget.month;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LunarCalendarTest {
    /** A year past the supported range gives no lunar text, whatever the day. */
    @Test
    public void yearAfterRangeGivesNoLunarText() {
        LunarCalendar lunar = new LunarCalendar(RuntimeEnvironment.getApplication());
        lunar.setLunarDate(2040, 5, 3);
        assertEquals("", lunar.getChineseCalendarLunar(true));
    }
}
