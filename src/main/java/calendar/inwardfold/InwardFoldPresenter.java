/*
 * Fills the date header of an InwardFoldView as the TitleCallback implementation. updateDateTitle
 * takes a time in millis and derives the day number, the weekday text, optional lunar month-day
 * text, and a line showing either a holiday name or lunar day info. onFoldChanged toggles the
 * go-to-today control, and updateMonthTitle forwards directly to the view. One LunarCalendar is
 * created per presenter and reset with setLunarDate on every updateDateTitle call, so that state
 * is shared across calls.
 */
package calendar.inwardfold;

import app.log.ActionDispatcher;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import calendar.holiday.HolidayUtils;
import com.android.calendar.CalendarUtils;
import com.android.calendar.hap.LunarCalendar;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.inwardfold.view.InwardFoldView;

import java.util.Locale;

public final class InwardFoldPresenter implements TitleCallback {
    private Context context;
    private InwardFoldView foldView;
    private LunarCalendar lunarCalendar;

    public InwardFoldPresenter(Context context2, InwardFoldView foldView2) {
        this.context = context2;
        this.foldView = foldView2;
        this.lunarCalendar = new LunarCalendar(context2);
    }

    @Override
    public final void onFoldChanged(boolean isToday) {
        // The flag is passed straight through as the visibility of the go-to-today control.
        this.foldView.setGotoTodayVisible(isToday);
    }

    @Override
    public void updateDateTitle(long timeMillis) {
        Context context2 = this.context;
        // The time is interpreted in the calendar's configured time zone, and toMillis then yields
        // the value used for the range text.
        CalendarTime calendarTime = new CalendarTime(CalendarUtils.getTimeZoneId(context2, null));
        calendarTime.set(timeMillis);
        long millis = calendarTime.toMillis();
        String currentWeekNum = CalendarUtils.getDateRangeText(context2, millis, millis, 2);
        // For a non-Chinese locale, the weekday name from DateUtils replaces the range text. The
        // weekday is offset by one because getDayOfWeekString takes Calendar day constants, which
        // start at 1.
        if (!"zh".equalsIgnoreCase(Locale.getDefault().getLanguage())) {
            currentWeekNum = DateUtils.getDayOfWeekString(calendarTime.getWeekDay() + 1, 30);
        }
        String str = CalendarUtils.formatNumber(calendarTime.getMonthDay());
        this.foldView.setDateNumText(str);
        this.foldView.setWeekdayText(currentWeekNum);
        String dateValue = "";
        // Lunar month-day text is shown only when the display id equals "0001"; otherwise
        // setLunarText receives an empty string.
        boolean isLunar = "0001".equals(HnUtils.getChangedCalendarDisplayId(context2));
        int year = calendarTime.getYear();
        int month = calendarTime.getMonth() + 1;
        // The same year, month + 1 and day values feed both setLunarDate and getHolidayName, so
        // the lunar text and the holiday lookup refer to one date.
        int day = calendarTime.getMonthDay();
        LunarCalendar lunarCalendar2 = this.lunarCalendar;
        lunarCalendar2.setLunarDate(year, month, day);
        String lunarDateStr = "";
        if (isLunar) {
            lunarDateStr = lunarCalendar2.getChineseMonthDay();
        }
        StringBuilder builder = ActionDispatcher.concatFive("updateDateTitle dateNum: ", str, " weekday: ", currentWeekNum, " lunar: ");
        builder.append(lunarDateStr);
        CalendarLog.logInfoDetail("InwardFoldPresenter", builder.toString());
        this.foldView.setLunarText(lunarDateStr);
        String holiday = HolidayUtils.getHolidayName(context2, calendarTime.getYear(), calendarTime.getMonth() + 1, calendarTime.getMonthDay());
        InwardFoldView foldView2 = this.foldView;
        // A holiday name takes precedence. Otherwise lunar day info is shown, even when lunar
        // display is off, because setLunarDate above runs whether or not isLunar is set.
        if (!TextUtils.isEmpty(holiday)) {
            dateValue = holiday;
        } else {
            dateValue = lunarCalendar2.getChineseDayInfo(true, true);
        }
        foldView2.setHolidayText(dateValue);
    }

    @Override
    public void updateMonthTitle(long timeMillis) {
        this.foldView.updateMonthTitle(timeMillis);
    }
}
