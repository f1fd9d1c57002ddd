/*
 * Shared constants and helpers for the calendar desktop cards: card types, click areas, reporting
 * codes, business ids and preference keys, plus a few static helpers. isLastTimeOfDay decides
 * whether an event ending at midnight counts as the day's last event. getLunarHoliday builds a
 * date label, preferring a country holiday over lunar or local-calendar text. getGotoMyDayIntent
 * builds the launch intent for the My Day view of today or tomorrow, and
 * getGotoToMyDayPendingIntent wraps it with card-type and click-area extras for a card click.
 * getFont loads a system font file, falling back to the default typeface.
 */
package com.hihonor.calendar.desktopcard.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.hap.subscription.SubscriptionUtils;
import com.android.calendar.hap.subscription.calendars.ICalLocalCalendar;
import com.android.calendar.util.HnUtils;
import com.hihonor.assistant.cardmgrsdk.model.ClickPendingIntent;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.desktopcard.presenter.TodayCardPresenter;
import com.hihonor.calendar.holiday.utils.GetHolidayData;
import com.hihonor.calendar.widget.month.LunarCalendar;
import com.hihonor.calendar.widget.month.Utils;

import java.io.File;
import java.util.HashMap;

/**
 * 卡片相关工具类
 */
public class CardUtils {
    private static final String TAG = "CardUtils";

    public static final String CARD_RECEIVER_PATH = "com.hihonor.calendar.desktopcard.receiver.DesktopCardReceiver";

    /** 卡片类型：今日卡 */
    public static final int CARD_TYPE_TODAY = 0;

    /** 卡片类型：明日卡 */
    public static final int CARD_TYPE_TOMORROW = 1;

    /** 卡片类型：日程提醒 */
    public static final int CARD_TYPE_CLOSE_TO = 2;

    /** 卡片类型：相关日程 */
    public static final int CARD_TYPE_RELATED = 3;

    /** 卡片类型：轨迹 */
    public static final int CARD_TYPE_FOOTPRINT = 4;

    public static final int CARD_TYPE_EARLY_CLOCK_NOTIFY = 14;
    public static final int CARD_TYPE_EARLY_CLOCK_TOMORROW = 15;

    public static final int VIEW_INFO_TYPE_EARLY_NOTIFY = 16;
    public static final int VIEW_INFO_TYPE_EARLY_TOMORROW = 17;

    public static final String CARD_TYPE_TODAY_VALUE = "today";

    public static final String CARD_TYPE_TOMORROW_VALUE = "tomorrow";

    public static final String CARD_TYPE_CLOSE_TO_VALUE = "now";

    public static final String CARD_TYPE_RELATED_VALUE = "related";

    public static final String CARD_TYPE_FOOTPRINT_VALUE = "footprint";

    public static final String INTENT_EXTRA_CARD_TYPE = "intent_extra_card_type";

    public static final String INTENT_EXTRA_CARD_AREA = "intent_extra_card_area";

    /** 点击区域：今日卡中的日期区域 */
    public static final int CARD_AREA_DATE = 1;

    /** 点击区域：更多日程按钮 */
    public static final int CARD_AREA_EVENT_MORE = 2;

    public static final int CARD_STATE_NOT_DISPLAY = 4;

    public static final int CARD_REPORTER_TYPE_IMPORTANT = 6;
    public static final int CARD_REPORTER_TYPE_MY_DAY_TODAY = 7;
    public static final int CARD_REPORTER_TYPE_NORMAL = 2;
    public static final int CARD_REPORTER_TYPE_TODAY = 1;
    public static final int CARD_REPORTER_TYPE_TOMORROW = 3;
    public static final int CARD_REPORTER_TYPE_RELATED = 4;

    /** 上报 点击卡片区域 */
    public static final int CARD_REPORTER_OPERATE_DETAIL = 1;
    /** 上报 点击跳转会议 */
    public static final int CARD_REPORTER_OPERATE_MEETING = 2;
    /** 上报 点击更多 */
    public static final int CARD_REPORTER_OPERATE_MAIN_MORE = 3;
    /** 上报 点击跳转日历app */
    public static final int CARD_REPORTER_OPERATE_MAIN_DATE = 4;
    /** 上报 闹钟 */
    public static final int CARD_REPORTER_OPERATE_CLOCK = 5;
    public static final int CARD_REPORTER_TYPE_WIDGET = 5;

    public static final String BUSINESS_ID_TODAY = "1001";
    public static final String BUSINESS_ID_TOMORROW = "1002";
    public static final String BUSINESS_ID_CLOSE_TO = "1003";
    public static final String BUSINESS_ID_RELATED = "1004";
    public static final String BUSINESS_ID_FOOTPRINT = "1005";

    public static final String KEY_DISPLAY_LOCAL_HOLIDAY = "displayLocalHolidayKey";

    /** 卡片更新时常量 */
    private static final String GET_CURRENT_HOLIDAY_INFO = "getCurrentHolidayInfo";
    private static final String GET_HOLIDAY_INFO_KEY = "getHolidayInfoKey";
    private static final String SOLAR_YEAR = "solarYear";
    private static final String SOLAR_MONTH = "solarMonth";
    private static final String SOLAR_DAY = "solarDay";
    public static final String DIS_LOCAL_CALENDAR_KEY = "disLocalCalendarKey";
    private static final String URI_CALENDAR_EXTRA_PROVIDER
            = "content://com.android.calendar.Recess";

    /**
     * 一天的毫秒数
     */
    public static final long ONE_DAY_MILLS = 24 * 60 * 60 * 1000L;

    /** 过期时间：20min */
    public static final long EXPIRE_TIME_MILLIS = 20 * 60 * 1000;
    /**
     * Turns the hour of the end time into minutes of the day, so midnight gives 0.
     */
    private static final int MINUTE_EACH_HOUER = 60;
    public static final int CARD_END_TIME_DEFAULT = 0;
    public static final int CARD_END_TIME_STICKY = - 1;
    /**
     * Bounds of the detail-type ranges: today card 1000 to 1999, tomorrow card 2000 to 2999.
     */
    public static final int TODAY_CARD_DETAIL_TYPE_MIN = 1000;
    public static final int TODAY_CARD_DETAIL_TYPE_MAX = 1999;
    public static final int TOMORROW_CARD_DETAIL_TYPE_MIN = 2000;
    public static final int TOMORROW_CARD_DETAIL_TYPE_MAX = 2999;
    public static final String TOMORROW_CARD_DETAIL_TYPE_SP_KEY = "tomorrow_detail_type";
    public static final String TODAY_CARD_DETAIL_TYPE_SP_KEY = "today_detail_type";

    /** 日程结束时间为当天之后的零点时，视为当天最后一条 */
    public static boolean isLastTimeOfDay(boolean isTimeInMillis, boolean isLast, long dayStart,
            long modifiedEnd, String tzid) {
        // Only timed events not already marked last are checked. All-day events, or events with
        // isLast already true, return isLast unchanged.
        if (isTimeInMillis && !isLast) {
            CustTime time = new CustTime(tzid);
            time.set(modifiedEnd);
            // Minute of the day in tzid, e.g. 00:00 gives 0 and 23:30 gives 1410; only 0 can pass
            // the next test.
            int minute = time.getHour() * MINUTE_EACH_HOUER + time.getMinute();
            // end time at midnight and endTime>startTime && endTime<startTime+24hour
            if (minute == 0 && modifiedEnd > dayStart && modifiedEnd < dayStart + ONE_DAY_MILLS) {
                isLast = true;
            }
        }
        return isLast;
    }

    public static String getLunarHoliday(CustTime now, Context mContext) {
        // With no context, no lunar or holiday lookup is possible, so an empty label is returned.
        if (mContext == null) {
            return "" ;
        }
        int year = now.getYear();
        int month = now.getMonth();
        int day = now.getMonthDay();
        LunarCalendar mLunar = new LunarCalendar(mContext);
        // The month from now is moved to the one-based form. The holiday lookup below also gets
        // month + 1.
        mLunar.setLunarDate(year, month + 1, day);
        String lunar = "";
        String holiday = "";
        try {
            // The country holiday is looked up only when the holiday switch is on; otherwise
            // holiday stays empty.
            boolean isShowHoliday = SubscriptionUtils.showCountryHolidaysBySwitch(mContext);
            String calendarDisplayId = HnUtils.getChangedCalendarDisplayId(mContext);
            // Display id "0001" takes its text from LunarCalendar, and "0000" leaves lunar empty.
            // Any other id reads the "monthday" entry from the local calendar for the Julian day
            // of now.
            boolean isChineseHoliday = "0001".equals(calendarDisplayId);
            Log.info(TAG, "isShowHoliday " + isShowHoliday + " calendarDisplayId "
                    + calendarDisplayId);
            if (isShowHoliday) {
                holiday = GetHolidayData.getCountryHoliday(mContext, year, (month + 1), day);
            }
            if (isChineseHoliday) {
                lunar = mLunar.getChineseCalendarLunar(true);
            } else if (!"0000".equals(calendarDisplayId)) {
                // 其他日历显示方式时，从本地日历获取信息
                ICalLocalCalendar info = new ICalLocalCalendar(mContext);
                info.onResume();
                HashMap<String, String> holidayMap = info.getCalendarInfo(now.getJulianDay());
                Log.info(TAG, "calendarInfo == null " + (holidayMap == null));
                // A null map or one without "monthday" leaves lunar empty.
                if (holidayMap != null && holidayMap.containsKey("monthday")) {
                    lunar = holidayMap.get("monthday");
                }
            }
        }
        catch (ArrayIndexOutOfBoundsException exception) {
            Log.error(TAG, "getHoliday arrayIndexOutOfBoundsException");
        }
        // A non-empty holiday wins. For example, holiday "" and lunar "X" return "X", and when
        // both are empty the result is "".
        return TextUtils.isEmpty(holiday) ? lunar : holiday;
    }

    /**
     * 跳转到我的一天的点击 PendingIntent
     *
     * @param context 上下文
     * @param index 卡片索引
     * @param defaultBooleanView true 跳转今天，false 跳转明天
     * @return 跳转到我的一天的点击 PendingIntent
     */
    public static ClickPendingIntent getGotoToMyDayPendingIntent(Context context, int index,
            boolean defaultBooleanView) {
        // The base intent already carries the today or tomorrow begin time. The today view reports
        // the presenter's current card type and the tomorrow view reports CARD_TYPE_RELATED. The
        // click area is always CARD_AREA_DATE.
        Intent intent = getGotoMyDayIntent(context, defaultBooleanView);
        int cardType = defaultBooleanView ? TodayCardPresenter.getInstance(context)
                .getCardType()
                : CARD_TYPE_RELATED;
        intent.putExtra(INTENT_EXTRA_CARD_TYPE, cardType);
        intent.putExtra(INTENT_EXTRA_CARD_AREA, CARD_AREA_DATE);
        return new ClickPendingIntent(index,
                3, intent);
    }

    public static Intent getGotoMyDayIntent(Context context, boolean defaultBooleanView) {
        CustTime ct = new CustTime();
        ct.setToNow();
        // The begin time is the current moment in milliseconds, not the start of the day.
        long beginTime = ct.toMillis(true);
        if (!defaultBooleanView) {
            // The tomorrow view adds exactly 24 hours, so 10:00 today becomes 10:00 tomorrow when
            // no clock change falls in between.
            beginTime += ONE_DAY_MILLS;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClass(context, AllInOneActivity.class);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.putExtra("beginTime", beginTime);
        // These extras tell AllInOneActivity to open the My Day view at beginTime as a widget
        // launch rather than as an event view.
        intent.putExtra("VIEW", "MY_DAY");
        intent.putExtra("com.android.calendar.widget", true);
        intent.putExtra("widget_view_event", false);
        // FLAG_ACTIVITY_NEW_TASK lets the intent start from a non-activity context such as a card
        // receiver. FLAG_ACTIVITY_CLEAR_TOP brings an existing AllInOneActivity to the top instead
        // of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Utils.addHnFlags(intent, 4096);
        return intent;
    }

    public static Typeface getFont(String name) {
        // The name is appended as-is, so it must be a bare file name under /system/fonts.
        String fontUrl = "/system/fonts/" + name;
        File f = new File(fontUrl);
        // A missing file falls back to Typeface.DEFAULT instead of failing, so callers always get
        // a typeface to use.
        if (!f.exists()) {
            return Typeface.DEFAULT;
        }
        return Typeface.createFromFile(f);
    }

}
