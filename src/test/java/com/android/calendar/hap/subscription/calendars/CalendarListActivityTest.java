package com.android.calendar.hap.subscription.calendars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.ListView;

import com.android.calendar.hap.LunarCalendar;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.PrivacyUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Picking the Chinese lunar calendar is stored, and the days then carry its lunar text. */
@RunWith(RobolectricTestRunner.class)
public class CalendarListActivityTest {
    @Test
    public void pickingLunarCalendarIsStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        CalendarListActivity activity = Robolectric.buildActivity(CalendarListActivity.class).setup().get();
        ListView list = activity.getListView();
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        CalendarListAdapter adapter = (CalendarListAdapter) list.getAdapter();
        int position = 0;
        while (!adapter.getData().get(position).compareId("0001")) {
            position++;
        }
        adapter.getView(position, null, list).performClick();

        assertTrue(activity.isFinishing());
        assertEquals("0001", HnUtils.getChangedCalendarDisplayId(app));
        // The lunar text the month cells then show: Spring Festival 2024 is the first of the first month
        LunarCalendar lunar = new LunarCalendar(app);
        lunar.setLunarDate(2024, 2, 10);
        assertEquals("\u6b63\u6708\u521d\u4e00", lunar.getChineseMonthDay());
    }
}
