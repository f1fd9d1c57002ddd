package com.hihonor.calendar.widget.month;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LunarDateTextTest {
    @Test
    public void yearBeforeTableGivesNoLunarText() {
        LunarDateText text = new LunarDateText(RuntimeEnvironment.getApplication());
        text.setDate(1850, 6, 15);
        assertEquals("", text.getDayText(false));
    }
}
