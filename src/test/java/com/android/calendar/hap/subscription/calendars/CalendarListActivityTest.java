package com.android.calendar.hap.subscription.calendars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.MainScreenTests;
import com.android.calendar.hap.LunarCalendar;
import com.android.calendar.month.MonthFragment;
import com.android.calendar.month.MonthView;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;

import hoststubs.ShadowVendorAnimationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

/** A calendar picked from the alternate calendar list is stored and shown beside the Gregorian one. */
@RunWith(RobolectricTestRunner.class)
public class CalendarListActivityTest {
    /** Opens the alternate calendar list and picks the row of the calendar with that id. */
    private static CalendarListActivity pick(String id) throws Exception {
        CalendarListActivity activity = Robolectric.buildActivity(CalendarListActivity.class).setup().get();
        ListView list = activity.getListView();
        MainScreenTests.waitFor(() -> list.getAdapter() != null);
        CalendarListAdapter adapter = (CalendarListAdapter) list.getAdapter();
        int position = 0;
        while (!adapter.getData().get(position).compareId(id)) {
            position++;
        }
        adapter.getView(position, null, list).performClick();
        return activity;
    }

    @Test
    public void pickingLunarCalendarIsStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        CalendarListActivity activity = pick("0001");

        assertTrue(activity.isFinishing());
        assertEquals("0001", HnUtils.getChangedCalendarDisplayId(app));
        // The lunar text the month cells then show: Spring Festival 2024 is the first of the first month
        LunarCalendar lunar = new LunarCalendar(app);
        lunar.setLunarDate(2024, 2, 10);
        assertEquals("\u6b63\u6708\u521d\u4e00", lunar.getChineseMonthDay());
    }

    /**
     * With the Islamic calendar (Kuwait) picked, the month's cells draw their Hijri days under the
     * day numbers and the date line gives the selected day's Hijri date.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowVendorAnimationUtils.class)
    public void islamicKuwaitCalendarShowsHijriDatesInTheMonth() throws Exception {
        long dec15 = new GregorianCalendar(2026, Calendar.DECEMBER, 15, 12, 0).getTimeInMillis();
        MainScreenTests.deviceWithEvent("Dentist", dec15);
        pick("0021");
        AllInOneActivity activity = MainScreenTests.launch(new Intent().putExtra("VIEW", "MONTH").putExtra("beginTime", dec15));
        MonthView month = ((MonthFragment) activity.getFragmentManager().findFragmentById(R.id.calendar_pane))
                .getCurrentView().getMonthView();

        // 25 December 2026 is 16 Rajab 1448, from the month's load on the thread pool
        MainScreenTests.waitFor(() -> Collections.indexOfSubList(MainScreenTests.drawnTexts(month), List.of("25", "16")) >= 0);
        List<String> drawn = MainScreenTests.drawnTexts(month);
        assertTrue(drawn.toString(), Collections.indexOfSubList(drawn, List.of("25", "16")) >= 0);
        List<String> texts = MainScreenTests.texts(activity.findViewById(R.id.calendar_content_parent));
        assertTrue(texts.toString(), texts.contains("DECEMBER 15, 2026 RAJAB 6, 1448 AH"));
    }
}
