/*
 * Helpers for the monthly review desktop card: one checks whether the stored report generation
 * time falls in the current calendar month, the other deletes the card with code 5.
 */
package calendar.departure;

import android.content.Context;

import app.common.CommonUtils;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarPrefs;
import com.hihonor.calendar.desktopcard.DesktopCardManager;

import java.util.Calendar;

/**
 * MonthReviewCardHelper
 */
public final class MonthReviewCardHelper {

    public static boolean isSameMonthAsLastReport() {
        long currentTimeMillis = System.currentTimeMillis();

        // A missing preference gives -1, one millisecond before the epoch, whose year does not
        // match a present-day clock, so the check returns false.
        long lastReportTimeMillis =
                CalendarPrefs.getPreferences(CommonUtils.getAppContext()).getLong("preferences_report_generation_time", -1L);

        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTimeInMillis(currentTimeMillis);

        Calendar lastReportCalendar = Calendar.getInstance();
        lastReportCalendar.setTimeInMillis(lastReportTimeMillis);

        int currentYear = currentCalendar.get(Calendar.YEAR);
        int currentMonth = currentCalendar.get(Calendar.MONTH);
        int lastYear = lastReportCalendar.get(Calendar.YEAR);
        int lastMonth = lastReportCalendar.get(Calendar.MONTH);

        // The year is compared as well because MONTH alone repeats every year; both Calendar
        // instances use the default time zone.
        return currentYear == lastYear && currentMonth == lastMonth;
    }

    /**
     * dismissCard
     *
     * @param context Context
     */
    public void dismissCard(Context context) {
        if (context == null) {
            CalendarLog.logError("MonthReviewCardHelper", "dismissCard context is null");
            return;
        }
        DesktopCardManager.getInstance(context).deleteCard2(5, null);
    }
}
