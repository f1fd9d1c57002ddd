package app.calendar.util;

import static org.junit.Assert.assertEquals;

import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.myday.model.DayViewSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Time fields that CalendarUtils2 reads from the items of My Day.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarUtils2Test {

    @Test
    public void dayViewSpecGivesItsStartAndItsEnd() {
        DayViewSpec spec = new DayViewSpec();
        spec.startMillis = 1000L;
        spec.endMillis = 5000L;

        assertEquals(1000L, CalendarUtils2.getStartMillis(spec));
        assertEquals(5000L, CalendarUtils2.getEndMillis(spec));
        // The sorts of My Day and the watch sync read the start through HnUtils.
        assertEquals(1000L, HnUtils.getDataStartTime(spec));
    }
}
