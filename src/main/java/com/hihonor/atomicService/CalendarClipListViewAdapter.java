/*
 * Builds the rows of a calendar card list from a CalendarAppWidgetModel: day headers with a
 * formatted date and an optional lunar date, event rows with time, title, location, importance,
 * conflict tag and meeting button, and a placeholder row for an empty today. getCount walks the
 * model's row list, limits it to five events and fills the event-number map that event rows later
 * display. getView refreshes theme colors, lazily creates the lunar helper and dispatches on row
 * type; event rows set the time-area width before any text is wrapped against it. Clicks on a date
 * or an event put a PendingIntent into a PerformResult and hand it to CalendarClip.respondHiVoice
 * with the callback given at construction.
 */
package com.hihonor.atomicService;

import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.hardware.display.DisplayManager;
import android.icu.lang.UCharacter;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.EventInfoActivity;
import com.android.calendar.R;
import com.android.calendar.Utils;
import com.android.calendar.hap.LunarCalendar;
import com.android.calendar.util.HSVUtils;
import com.hihonor.android.appclip.PerformCallback;
import com.hihonor.android.appclip.PerformResult;
import com.hihonor.android.widget.ImageView;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.desktopcard.model.EventModel;
import com.hihonor.calendar.event.ImportantTypeHelper;
import com.hihonor.calendar.event.meeting.MeetingData;
import com.hihonor.calendar.event.meeting.MeetingUtils;
import com.hihonor.calendar.widget.WidgetClickUtils;
import com.hihonor.calendar.widget.event.CalendarAppWidgetModel;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class CalendarClipListViewAdapter extends BaseAdapter {

    private static final String TAG = "CalendarClipListViewAdapter";

    // min text size with dip it can be
    private static final int MIN_TEXT_SIZE_WITH_DIP = 10;

    /**
     * Position that getView always renders as a date header, whatever the row type stored there.
     */
    private static final int AGENDA_SUBTITLE_DEFUALT = 0;

    /**
     * Size, in dip, given to the begin and end time views of every event row before their text is
     * set.
     */
    private static final int SECOND_TITLE_TEXT_SIZE_WITH_DIP = 12;

    private static final int MINUTE_EACH_HOUER = 60;

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, the upper bound isLastTimeOfDay uses for an event that
     * ends exactly at midnight.
     */
    public static final int WIDGET_ONE_DAY_MILL = 24 * MINUTE_EACH_HOUER * MINUTE_EACH_HOUER * 1000;

    /**
     * Multiplier used in getItemId to mix the event id with its start time.
     */
    private static final long PRIME = 31L;

    /**
     * Shift that folds the high 32 bits of a long onto its low 32 bits before getItemId narrows it
     * to int.
     */
    private static final int MOVE_RIGHT = 32;

    private final Context mContext;

    private final CalendarAppWidgetModel mModel;

    private LunarCalendar mLunarCalendarHelper;

    private boolean mIsShowChineseLunarTerm;

    /**
     * Ratio of the real display density to the resource density, set in the constructor; pixel
     * sizes and time-area widths are multiplied by it.
     */
    private float mDisplayOffset = 1f;

    /**
     * Pixel width of the time column for the current event row; setTimeAreaWidth overwrites it for
     * each event view, and getWrapText and updateAllDayView compare measured text against it.
     */
    private int mTimeAreaWidth;

    /**
     * Theme text colors, reloaded by refreshColor on every getView call; the primary and secondary
     * colors style the date header.
     */
    private int mPrimaryColor;

    private int mSecondaryColor;

    private int mTertiaryColor;

    /**
     * Pixel size used to measure time labels before deciding to shrink and wrap them, scaled by
     * mDisplayOffset.
     */
    private final int mSecondTitleTextSize;

    // min text size it can be
    private final int mMinTextSize;

    /**
     * Time zone captured once at construction; getDateTitle uses it to resolve a day's Julian
     * number to a date.
     */
    private final String mTimeZoneStr;

    /**
     * Maps each event shown to its 1-based display number; filled by getCount and read by
     * getEventItemView for the number label.
     */
    private final Map<EventModel, Integer> mEventsIndexMap;

    private int mMaxRowInfoCount;

    /**
     * True when the model holds exactly one event; set in getView just before an event row is
     * built so setEventIndex can hide the number label.
     */
    private boolean mIsSingleEvent;

    private final PerformCallback mPerformCallback;

    /**
     * Set once getView meets an event whose model index is above 4; this class never clears it, so
     * later getView calls keep logging the limit warning.
     */
    private boolean hasExceedEventsShowingLimit;

    /**
     * Reassigned from mContext at the start of each getView call that gets past the range check;
     * the row builders use it and rely on that order.
     */
    private LayoutInflater inflater;

    /**
     * Package-level accessor so other classes can reach the adapter's context without a getter on
     * the instance.
     */
    static Context getContext(CalendarClipListViewAdapter adapter) {
        return adapter.mContext;
    }

    /**
     * Package-level accessor for the callback through which click results are reported.
     */
    static PerformCallback getCallback(CalendarClipListViewAdapter adapter) {
        return adapter.mPerformCallback;
    }

    /**
     * constructor function
     *
     * @param context context
     * @param model calender AppWidget Model
     */
    public CalendarClipListViewAdapter(
            Context context, CalendarAppWidgetModel model, PerformCallback performCallback) {
        // The context must be set first because getDisplayOffset and the size lookups below read
        // it.
        mContext = context;
        mModel = model;
        mPerformCallback = performCallback;
        mDisplayOffset = getDisplayOffset(mContext);
        // Both text sizes are resource dimensions scaled by the display ratio; for example a 36 px
        // dimension with a ratio of 1.5 becomes 54 px after truncation to int.
        mSecondTitleTextSize = (int)
                (mDisplayOffset * mContext.
                        getResources().getDimensionPixelSize(R.dimen.textSizeBody3_dp));
        mMinTextSize = (int) (mDisplayOffset *
                mContext.getResources().getDimensionPixelOffset(R.dimen.textSizeCaption_dp));
        mTimeZoneStr = Utils.getTimeZone(mContext, null);
        mEventsIndexMap = new HashMap<>();
    }

    /**
     * Divides the default display's real density by the density of the context's resources, so the
     * result is 1 when they match. It returns 1 when the context is null or the display service is
     * not a DisplayManager; when no default display is found the metrics are not filled from a
     * display before the division.
     */
    public float getDisplayOffset(Context context) {
        if (context == null) {
            return 1;
        }

        Object displayService = context.getSystemService(Context.DISPLAY_SERVICE);
        if (!(displayService instanceof DisplayManager)) {
            return 1;
        }
        Display defaultDisplay = ((DisplayManager) displayService).getDisplay(Display.DEFAULT_DISPLAY);
        DisplayMetrics dm = new DisplayMetrics();
        if (defaultDisplay != null) {
            defaultDisplay.getRealMetrics(dm);
        }

        DisplayMetrics defAct = context.getResources().getDisplayMetrics();
        dm.density = dm.density / defAct.density;

        return dm.density;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Lets an event that starts on the viewed day and ends on a later day count as ending on the
     * viewed day when its end falls exactly at 00:00 and it lasts less than 24 hours. Example:
     * start 22:00, end 00:00 the next day gives minute 0 and a 2-hour span, so true is returned.
     * In every other case the isSameEndDay argument comes back unchanged.
     */
    public boolean isLastTimeOfDay(boolean isSameStarDay,
            boolean isSameEndDay, EventModel eventModel, String timezone) {
        if (isSameStarDay && !isSameEndDay) {
            CustTime time = new CustTime(timezone);
            time.set(eventModel.getEnd());
            // Minutes since midnight of the end time in the given zone; only 0 qualifies.
            int minute = time.getHour() * MINUTE_EACH_HOUER + time.getMinute();
            if (minute == 0
                    && eventModel.getEnd() > eventModel.getStart()
                    && eventModel.getEnd() < eventModel.getStart() + WIDGET_ONE_DAY_MILL) {
                isSameEndDay = true;
            }
        }
        return isSameEndDay;
    }

    @Override
    public int getViewTypeCount() {
        // Four view types, while getItemViewType returns the row's mType or -1.
        return 4;
    }

    /**
     * Counts rows for at most five events and also fills mEventsIndexMap with each event's 1-based
     * number, so getView, getItemViewType and getItemId rebuild the map every time they call it.
     * Rows are counted while fewer than five events have been seen. Once the fifth event is
     * reached, only that event row is added, so a trailing day header is dropped. The loop stops
     * at the sixth event. Example: day, e1, e2, day, e3, e4, e5, day, e6 gives 7. With no model,
     * no row is reported.
     */
    @Override
    public int getCount() {
        int totalViewCount = 0;
        if (mModel != null) {
            // 最多只显示5个事件
            int eventsIndex = 0;
            for (int index = 0; index < mModel.mRowInfos.size(); index++) {
                CalendarAppWidgetModel.RowInfo rowInfo = mModel.mRowInfos.get(index);

                // 1: 事件行
                if (rowInfo.mType == 1) {
                    // 事件序号从1开始
                    eventsIndex++;
                    mEventsIndexMap.put(mModel.mEventInfos.get(rowInfo.mIndex), eventsIndex);
                }

                // Checked after the increment so the sixth event row ends the walk without being
                // counted.
                if (eventsIndex > 5) {
                    break;
                }
                // 如果事件数等于最大值，再多需要获取一次count
                if (
                        (
                                (eventsIndex == 5)
                                        && (rowInfo.mType == 1))
                                || (eventsIndex < 5)) {
                    totalViewCount++;
                }
            }

            return totalViewCount;
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // No bounds or null check here, unlike getItemViewType and getItemId.
        return mModel.mRowInfos.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        if (mModel == null || mModel.mRowInfos.isEmpty()) {
            return -1;
        }

        // getCount also refreshes mEventsIndexMap as a side effect of this check.
        if (position < getCount()) {
            return mModel.mRowInfos.get(position).mType;
        }
        return -1;
    }

    @Override
    public long getItemId(int position) {
        // Day rows return their day index, event rows with an index outside mEventInfos return 1,
        // and positions at or past getCount return 0.
        if (mModel == null || mModel.mRowInfos.isEmpty()) {
            return 0;
        }

        if (position < getCount()) {
            CalendarAppWidgetModel.RowInfo rowInfo = mModel.mRowInfos.get(position);

            // 0: 日期行
            if (rowInfo.mType == 0) {
                return rowInfo.mIndex;
            }

            if ((rowInfo.mIndex < 0) || (mModel.mEventInfos.size() <= rowInfo.mIndex)) {
                return 1;
            }

            EventModel eventInfo = mModel.mEventInfos.get(rowInfo.mIndex);

            // Folds the event id and start time into the low 32 bits each and combines them as (31
            // + id) * 31 + start. Example: id 5 and start 0 give (31 + 5) * 31 + 0 = 1116.
            long calIdInEmailId = (PRIME + (int) (eventInfo.getId() ^ (eventInfo.getId() >>> MOVE_RIGHT)))
                    * PRIME + (int) (eventInfo.getStart() ^ ((eventInfo.getStart()) >>> MOVE_RIGHT));

            return calIdInEmailId;
        } else {
            return 0;
        }
    }

    /**
     * 获取对应的列表项的view。
     * @param position the position
     * @param convertView view
     * @param parent group
     * @return view
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.debug(TAG, "getView event count: " + mEventsIndexMap.size() + ", total count: " +
                getCount());
        // Colors are reloaded before building a row so the header and event rows follow the
        // current theme.
        refreshColor();
        final int count = getCount();
        // An out-of-range position hands convertView back unchanged, which can be null.
        if (mContext == null || position < 0 || position >= count) {
            Log.error(TAG, "getViewAt error position: " + position + " count: " + count);
            return convertView;
        }

        if (hasExceedEventsShowingLimit) {
            Log.warning(TAG, "Reached max showing event count. "
                    + "Stop showing following events or day Info header.");
        }

        CalendarAppWidgetModel.RowInfo rowInfo = mModel.mRowInfos.get(position);

        inflater = LayoutInflater.from(mContext);
        // Created once and kept, because getDateTitle calls it for every date header.
        if (mLunarCalendarHelper == null) {
            mLunarCalendarHelper = new LunarCalendar(mContext);
        }

        Log.debug(TAG, "rowInfo.mType: " + rowInfo.mType);

        // 空日期有特殊处理 (2: 今天无日程)
        if (2 == rowInfo.mType) {
            Log.debug(TAG, "getViewAt position: " + position + " TYPE_TODAY_EMPTY");
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.large_event_widget_today_empty,
                        parent, false);
            }
            return convertView;
        }

        // 0: 日期行
        if ((0 == rowInfo.mType) || (position == AGENDA_SUBTITLE_DEFUALT)) {
            Log.debug(TAG, "getViewAt position: " + position + " TYPE_DAY");
            return getDateLabelView(parent, rowInfo);
        }

        // An event row whose index falls outside mEventInfos gets the plain widget_item layout
        // instead of event details.
        if ((rowInfo.mIndex < 0) || (mModel.mEventInfos.size() <= rowInfo.mIndex)) {
            Log.debug(TAG, "getViewAt position: " + position + "unknown type");
            convertView = View.inflate(mContext, R.layout.widget_item, null);
            return convertView;
        }

        // Event rows whose model index is 5 or more are not drawn; convertView is returned as it
        // came.
        if (rowInfo.mIndex > 4) // mIndex从0开始
        {
            hasExceedEventsShowingLimit = true;

            Log.debug(TAG, "getViewAt position: " + position
                    + " reaching max showing event count. "
                    + "Stop showing following events or day Info header.");
            return convertView;
        }

        Log.debug(TAG, "getViewAt position: " + position + ", TYPE_EVENT_VIEW");
        // 事件，新布局
        mIsSingleEvent = mModel.mEventInfos.size() == 1;
        return getEventItemView(parent, mModel.mRowInfos.get(position), position);
    }

    /**
     * 根据数据入参，获取布局中日期部分的显示。
     * 包含：公历日期，农历日期。
     *
     * @param parent 父容器
     * @param rowInfo 记录信息
     */
    private View getDateLabelView(ViewGroup parent, CalendarAppWidgetModel.RowInfo rowInfo) {
        // Shows the date text and a click listener only when the row's index is inside mDayInfos;
        // otherwise the inflated layout is returned without them.
        View dateView = inflater.inflate(R.layout.calendar_clip_card_date_item, parent, false);
        dateView.setVisibility(View.VISIBLE);
        // 显示日期条目，日期
        if (mModel.mDayInfos != null
                && rowInfo.mIndex >= 0 && rowInfo.mIndex < mModel.mDayInfos.size()) {

            CalendarAppWidgetModel.DayInfo dayInfo = mModel.mDayInfos.get(rowInfo.mIndex);
            Log.debug(TAG, "dayInfo.text: " + dayInfo.text);
            // 1.显示日期相关
            HwTextView dateTextView = dateView.findViewById(R.id.date);
            dateTextView.setVisibility(View.VISIBLE);
            // getDateTitle uses mLunarCalendarHelper, which getView creates before calling this
            // method.
            dateTextView.setText(getDateTitle(dayInfo));
            dateTextView.setTextColor(mPrimaryColor);
            dateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.info(TAG, "Clicked voice event card date label");
                    CustTime timeSelect = new CustTime();
                    // The day's Julian number is turned back into milliseconds so the calendar
                    // opens on that day.
                    timeSelect.setJulianDay(dayInfo.mJulianDay);
                    long timeMills = timeSelect.getTimeInMillis();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setPackage("com.hihonor.calendar");
                    // Targets the calendar's main activity in month view, starting at the clicked
                    // day.
                    intent.setClassName(
                            mContext,
                            AllInOneActivity.class.getName());
                    intent.setDataAndType(
                            CalendarContract.Calendars.CONTENT_URI,
                            "time/epoch");
                    intent.putExtra("widget_view_event", false);
                    intent.putExtra("beginTime", timeMills);
                    intent.putExtra("VIEW", "MONTH");
                    intent.putExtra("intent_extra_widget_type", 9);
                    int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
                    intent.setFlags(flags);
                    // The intent is only wrapped as an immutable PendingIntent and passed through
                    // the callback; nothing is launched here directly.
                    PerformResult res = new PerformResult();
                    res.status = 3;
                    res.resultType = 1;
                    res.actionIntent = PendingIntent.getActivity(
                            mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    CalendarClip.respondHiVoice(mPerformCallback, res);
                }
            });
        }

        return dateView;
    }

    /**
     * Formats the day as an upper-cased date with weekday and appends the lunar month and day when
     * lunar display is on. A null day yields an empty builder.
     */
    private SpannableStringBuilder getDateTitle(CalendarAppWidgetModel.DayInfo dayInfo) {
        if (dayInfo == null) {
            return new SpannableStringBuilder();
        }
        final Calendar calendar = Calendar.getInstance(
                TimeZone.getTimeZone(Utils.getTimeZone(mContext, null)));
        CustTime custTime = new CustTime(mTimeZoneStr);
        custTime.setJulianDay(dayInfo.mJulianDay);
        // Only year, month and day are replaced; Calendar.set leaves the other fields from
        // getInstance, and the same zero-based month goes to Calendar and, plus one, to the lunar
        // helper.
        calendar.set(custTime.getYear(), custTime.getMonth(), custTime.getMonthDay());
        long millis = calendar.getTimeInMillis();
        String result = Utils.formatDateRange(mContext, millis, millis, getFlags());
        // French text is title-cased before being upper-cased; every other language is only
        // upper-cased.
        if ("fr".equals(Locale.getDefault().getLanguage())) {
            result = UCharacter.toTitleCase(result, null).toUpperCase(Locale.ENGLISH);
        } else {
            result = result.toUpperCase(Locale.ENGLISH);
        }
        mLunarCalendarHelper.setLunarDate(custTime.getYear(), custTime.getMonth() + 1, custTime.getMonthDay(), 0);
        String lunarDate = mLunarCalendarHelper.getChineseMonthDayWithSpeciall();
        // The lunar setting is read again for each header, so a change in settings shows on the
        // next render.
        updateShowChineseLunar();
        // With lunar display off or no lunar text, an empty string is passed on, which leaves a
        // trailing space after the date.
        if (!(mIsShowChineseLunarTerm && !TextUtils.isEmpty(lunarDate))) {
            lunarDate = "";
        } else {
            lunarDate = lunarDate.toUpperCase(Locale.ENGLISH);
        }
        final int secondaryColor = mSecondaryColor;
        return agendaSubTitleText(mPrimaryColor, secondaryColor, result, lunarDate);
    }

    private int getJulianDateLunarColor() {
        // 33620227: system theme color attribute id
        return CommonUtils.getSystemColorId("CalendarClipListViewAdapter", mContext,
                33620227, android.R.attr.colorAccent);
    }

    private void updateShowChineseLunar() {
        mIsShowChineseLunarTerm = Utils.showChinaLunar(mContext);
    }

    // 获取新布局日期条首部
    private SpannableStringBuilder agendaSubTitleText(
            int dateColor, int dateLunarColor, String sDate, String sLunar) {
        // Date and lunar parts both use the textSizeBody2_dp size, so they differ only in color.
        final int dateSize = mContext.getResources().getDimensionPixelSize(R.dimen.textSizeBody2_dp);
        final AbsoluteSizeSpan dateFontSizeNormal = new AbsoluteSizeSpan(dateSize);
        final SpannableStringBuilder dateSpannable = new SpannableStringBuilder(sDate);
        // Each span covers the whole of its own builder before the two are joined, so neither
        // color leaks into the other part.
        dateSpannable.setSpan(new ForegroundColorSpan(dateColor), 0,
                sDate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dateSpannable.setSpan(dateFontSizeNormal, 0,
                sDate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 日期副标题要区分，字体颜色为次先行字号
        final int lunarSize = mContext.getResources().getDimensionPixelSize(R.dimen.textSizeBody2_dp);
        final AbsoluteSizeSpan lunarFontSizeNormal = new AbsoluteSizeSpan(lunarSize);
        final SpannableStringBuilder subtitleSpannable = new SpannableStringBuilder(sLunar);
        subtitleSpannable.setSpan(new ForegroundColorSpan(dateLunarColor), 0,
                sLunar.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        subtitleSpannable.setSpan(lunarFontSizeNormal, 0,
                sLunar.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 公历日期和农历日期正常显示间隔
        return dateSpannable.append(" ").append(subtitleSpannable);
    }

    /**
     * The theme id goes into a ContextThemeWrapper so the magic_color text colors are resolved
     * against it instead of the adapter context's own theme.
     */
    private void refreshColor() {
        // 33947656: system theme style id
        Context context = new ContextThemeWrapper(mContext, 33947656);
        mTertiaryColor = context.getColor(R.color.magic_color_text_tertiary);
        mPrimaryColor = context.getColor(R.color.magic_color_text_primary);
        mSecondaryColor = context.getColor(R.color.magic_color_text_secondary);
    }

    /**
     * getEventItemView.
     *
     * @param parent the container
     * @param rowInfo data entry row
     * @param rowIndex rowIndex
     * @return View
     */
    public View getEventItemView(ViewGroup parent, CalendarAppWidgetModel.RowInfo rowInfo, int rowIndex) {
        // Each call inflates a new row; the event must already be in mEventsIndexMap, which
        // getCount fills.
        EventModel curEventInfo = mModel.mEventInfos.get(rowInfo.mIndex);
        // Always true in this method, so the branch below always runs.
        boolean isNewEvent = true;
        // 是否是新日程
        View eventItemView = inflater.inflate(R.layout.calendar_clip_card_event_item, parent, false);

        // The number comes from the map getCount built, so it counts only event rows in list
        // order.
        setEventIndex(eventItemView, mEventsIndexMap.get(curEventInfo));
        final boolean isDeclined =
                curEventInfo.getSelfAttendeeStatus() == CalendarContract.Attendees.ATTENDEE_STATUS_DECLINED;

        // 处理是新日程，处理线条以及日程类型的tag标签不一样
        if (isNewEvent) {
            // draw color line
            eventItemView.findViewById(R.id.agenda_item_color).setVisibility(View.VISIBLE);
            setEventLocation(true, curEventInfo, eventItemView);
            updateEventTextView(eventItemView, R.id.title, curEventInfo.getTitle(), curEventInfo, true);
            // 2: 重要日程
            ImportantTypeHelper.updateViewImportant(eventItemView.findViewById(R.id.img_widget_importance),
                    (curEventInfo.getImportantType() == 2));
            // set time layout
            setTimeAreaWidth(eventItemView);
            // Only the views of the active clock format get the fixed size; the other pair keeps
            // its layout size.
            if (DateFormat.is24HourFormat(mContext)) {
                HwTextView startTextView = eventItemView.findViewById(R.id.time_area_24_begin);
                startTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SECOND_TITLE_TEXT_SIZE_WITH_DIP);
                HwTextView endTextView = eventItemView.findViewById(R.id.time_area_24_end);
                endTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SECOND_TITLE_TEXT_SIZE_WITH_DIP);
            } else {
                HwTextView startTextView = eventItemView.findViewById(R.id.time_area_12_begin);
                startTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SECOND_TITLE_TEXT_SIZE_WITH_DIP);
                HwTextView endTextView = eventItemView.findViewById(R.id.time_area_12_end);
                endTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SECOND_TITLE_TEXT_SIZE_WITH_DIP);
            }

            // All-day events show a single "all day" label; timed events go through
            // updateNotAllDayView.
            if (curEventInfo.isIsAllDay()) {
                // update all day view
                updateAllDayView(eventItemView, curEventInfo, isDeclined, isNewEvent);
            } else {
                // update not all day view
                updateNotAllDayView(curEventInfo, eventItemView, isDeclined, rowInfo, isNewEvent);
            }
        }

        // 更新Drawable，文本的颜色以及大小
        setDrawable(curEventInfo, eventItemView, isNewEvent);

        // set appointment extra text tag
        setConflictTag(isNewEvent, curEventInfo, eventItemView);

        setMeetingBtnVisibility(eventItemView, curEventInfo, R.id.line_agenda_meeting_btn);
        // The row click opens the event details; the meeting button's own empty listener keeps its
        // taps away from this handler.
        setClickIntent(eventItemView, curEventInfo);

        return eventItemView;
    }

    /**
     * Opens EventInfoActivity for this event's row in the Events provider, in a new task that
     * clears the existing one and keeps no history, reported through the callback rather than
     * started here.
     */
    private void setClickIntent(View eventItemView, final EventModel eventInfo) {
        eventItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.info(TAG, "Clicked list item.");
                PerformResult result = new PerformResult();
                result.status = 3;
                result.resultType = 1;
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra("DETAIL_VIEW", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("from", "ocrClip");
                intent.setClass(mContext, EventInfoActivity.class);
                Uri eventsUri = CalendarContract.Events.CONTENT_URI;
                Uri uri = ContentUris.withAppendedId(eventsUri, eventInfo.getId());
                if (uri != null) {
                    intent.setData(uri);
                }
                result.actionIntent = PendingIntent.getActivity(mContext, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                CalendarClip.respondHiVoice(mPerformCallback, result);
            }
        });
    }

    private void setEventIndex(View eventItemView, int eventIndex) {
        HwTextView eventIndexTextView = eventItemView.findViewById(R.id.event_index);
        // Hidden when only one event is shown, so a lone event carries no number.
        eventIndexTextView.setVisibility(mIsSingleEvent ? View.GONE : View.VISIBLE);
        eventIndexTextView.setText(String.valueOf(eventIndex));
    }

    private void setConflictTag(boolean isNewEvent,
            EventModel curEventInfo, View eventItemView) {
        Log.debug(TAG, "eventInfo.isIsConflict(): " + curEventInfo.isIsConflict());
        // The tag is shown only for conflicting events and hidden in every other case, since each
        // row is freshly inflated.
        if (isNewEvent && curEventInfo.isIsConflict()) {
            // show conflict or warning tag
            View conflictTag = eventItemView.findViewById(R.id.line_agenda_conflict_text);
            conflictTag.setVisibility(View.VISIBLE);
        } else {
            View conflictTag = eventItemView.findViewById(R.id.line_agenda_conflict_text);
            conflictTag.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the localized "all day" text into the begin slot of the active clock layout and into
     * the when view, with the end slot hidden.
     */
    private void updateAllDayView(View eventItemView, EventModel curEventInfo,
            boolean isDeclined, boolean isNewEvent) {
        String allDayStr = mContext.getString(R.string.all_day);
        TextPaint paint = new TextPaint();
        paint.setTextSize(mSecondTitleTextSize);
        float width = paint.measureText(allDayStr);
        // Too wide at the normal size: the begin view drops to 10 dip and the text is re-measured
        // at mMinTextSize and split over two lines if needed.
        if (width > mTimeAreaWidth) {
            HwTextView startTextView = eventItemView.findViewById(DateFormat.is24HourFormat(mContext)
                    ? R.id.time_area_24_begin : R.id.time_area_12_begin);
            startTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MIN_TEXT_SIZE_WITH_DIP);
            allDayStr = getWrapString(paint, allDayStr, mMinTextSize, mTimeAreaWidth);
        }

        if (DateFormat.is24HourFormat(mContext)) {
            // 24时制
            eventItemView.findViewById(R.id.time_area_12).setVisibility(View.GONE);
            eventItemView.findViewById(R.id.time_area_24).setVisibility(View.VISIBLE);
            // Clears the 12-hour begin view even in 24-hour mode, although its container is
            // hidden.
            final HwTextView time12BeginView = eventItemView.findViewById(R.id.time_area_12_begin);
            time12BeginView.setText("");
            eventItemView.findViewById(R.id.time_area_24_end).setVisibility(View.GONE);
            final HwTextView time24EndView = eventItemView.findViewById(R.id.time_area_24_end);
            time24EndView.setVisibility(View.GONE);
            updateEventTextViewPrimary(eventItemView, R.id.time_area_24_begin, allDayStr, curEventInfo, isNewEvent);
        } else {
            eventItemView.findViewById(R.id.time_area_24).setVisibility(View.GONE);
            eventItemView.findViewById(R.id.time_area_12).setVisibility(View.VISIBLE);
            final HwTextView time12BeginView = eventItemView.findViewById(R.id.time_area_12_begin);
            time12BeginView.setText("");
            eventItemView.findViewById(R.id.time_area_12_end).setVisibility(View.GONE);
            updateEventTextViewPrimary(eventItemView, R.id.time_area_12_begin, allDayStr, curEventInfo, isNewEvent);

        }

        updateEventTextViewPrimary(eventItemView, R.id.when, allDayStr, curEventInfo, isNewEvent);
    }

    /**
     * A zero-length event, same start and end instant on the same day, shows only its start time;
     * any other timed event goes to updateGeneralEventView.
     */
    private void updateNotAllDayView(EventModel curEventInfo, View eventItemView,
            boolean isDeclined, CalendarAppWidgetModel.RowInfo rowInfo, boolean isNewEvent) {
        String startTime = Utils.formatDateRange(mContext, curEventInfo.getStart(),
                curEventInfo.getStart(), DateUtils.FORMAT_SHOW_TIME);

        // Both end views are made visible first, and each branch hides the one it does not use.
        eventItemView.findViewById(R.id.time_area_12_end).setVisibility(View.VISIBLE);
        eventItemView.findViewById(R.id.time_area_24_end).setVisibility(View.VISIBLE);
        if ((curEventInfo.getStart() == curEventInfo.getEnd())
                && (curEventInfo.getStartDay() == curEventInfo.getEndDay())) {
            // 24时制
            if (DateFormat.is24HourFormat(mContext)) {
                eventItemView.findViewById(R.id.time_area_12).setVisibility(View.GONE);
                eventItemView.findViewById(R.id.time_area_24).setVisibility(View.VISIBLE);
                // 开始时间的TextView中写开始时间
                updateEventTextViewPrimary(
                        eventItemView, R.id.time_area_24_begin, startTime, curEventInfo, isNewEvent);

                // The end view is emptied before being hidden.
                updateTextView(eventItemView, R.id.time_area_24_end, "", isDeclined);
                eventItemView.findViewById(R.id.time_area_24_end).setVisibility(View.GONE);
            } else {
                // 12时制
                eventItemView.findViewById(R.id.time_area_24).setVisibility(View.GONE);
                eventItemView.findViewById(R.id.time_area_12).setVisibility(View.VISIBLE);

                updateEventTextViewPrimary(
                        eventItemView, R.id.time_area_12_begin, startTime, curEventInfo, isNewEvent);

                updateTextView(eventItemView, R.id.time_area_12_end, "", isDeclined);
                eventItemView.findViewById(R.id.time_area_12_end).setVisibility(View.GONE);
            }
            updateEventTextViewPrimary(eventItemView, R.id.when, startTime, curEventInfo, isNewEvent);

        } else {
            // 处理开始时间和结束时间不一样的情况
            updateGeneralEventView(rowInfo, curEventInfo, startTime, eventItemView, isDeclined, isNewEvent);
        }
    }

    /**
     * Shows the meeting button only when MeetingUtils accepts the meeting data parsed from the
     * event's description, title and meeting link for the event's time range and account.
     */
    private void setMeetingBtnVisibility(
            View eventItemView, EventModel curEventInfo, int meetingEntranceId) {
        MeetingData meetingUrlList = Utils.getMeetingUrlList("CalendarClipListViewAdapter",
                curEventInfo.getDescription(),
                curEventInfo.getTitle(), curEventInfo.getMeetingLink(), curEventInfo.getId());
        if (MeetingUtils.isShouldShowMeeting(mContext, meetingUrlList,
                curEventInfo.getStart(), curEventInfo.getEnd(), curEventInfo.getAccountName(),
                curEventInfo.getAccountType())) {
            WidgetClickUtils.getMeetingClickIntent(mContext, meetingUrlList, curEventInfo);
            eventItemView.findViewById(meetingEntranceId).setVisibility(View.VISIBLE);
        } else {
            eventItemView.findViewById(meetingEntranceId).setVisibility(View.GONE);
        }
        // 防止点击穿透到日程卡片
        eventItemView.findViewById(meetingEntranceId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                return;
            }
        });
    }

    /**
     * Forwards to updateEventTextView; the text is struck through only when the event's own
     * attendee status is declined.
     */
    private void updateEventTextViewPrimary(View eventView, int id,
            String contentSt, EventModel curEventInfo,
            boolean isDeclined) {
        updateEventTextView(eventView, id, contentSt, curEventInfo, isDeclined);
    }

    /**
     * Picks the time labels for a timed event relative to the row's day. Starts and ends on that
     * day: a start-to-end range. Starts on that day only: the start time plus a "start date" label
     * in the end slot. Ends on that day only: an "end date" label in the begin slot plus the end
     * time. Neither: "all day" with the end slot hidden.
     */
    private void updateGeneralEventView(CalendarAppWidgetModel.RowInfo rowInfo,
            EventModel curEventInfo, String startTime,
            View eventItemView, boolean isDeclined, boolean isNewEvent) {
        // overall day event or general event
        String when = null;
        String endTime = Utils.formatDateRange(mContext, curEventInfo.getEnd(),
                curEventInfo.getEnd(), DateUtils.FORMAT_SHOW_TIME);
        final String tz = Utils.getTimeZone(mContext, null);
        final CustTime timeCalendar = new CustTime(tz);
        Boolean isShowEndTime = true;
        // The row's Julian day gives the start of the viewed day in the device time zone, which is
        // compared with the event's start and end.
        long dayStart = timeCalendar.setJulianDay(rowInfo.mAtJulianDay);

        boolean isSameStarDay = Utils.isSameDayInZone(curEventInfo.getStart(), dayStart, tz);
        boolean isSameEndDay = Utils.isSameDayInZone(curEventInfo.getEnd(), dayStart, tz);

        // 跨天事件判断
        boolean isLastDay = isLastTimeOfDay(isSameStarDay, isSameEndDay, curEventInfo, tz);

        if (isSameStarDay) {
            // start date is today
            if (isLastDay) {
                when = Utils.formatDateRange(mContext, curEventInfo.getStart(),
                        curEventInfo.getEnd(), DateUtils.FORMAT_SHOW_TIME);
            } else {
                // wrap text to fit the time area
                endTime = getWrapText(eventItemView,
                        mContext.getString(R.string.start_date), R.id.end);
                when = mContext.getString(R.string.time_start, startTime);
            }
        } else if (isLastDay) {
            // end date is today
            startTime = getWrapText(eventItemView,
                    mContext.getString(R.string.end_date), R.id.begin);
            when = mContext.getString(R.string.time_end, endTime);
        } else {
            // 跨天,  设置为全天
            when = mContext.getString(R.string.all_day);
            // The all-day label fills the begin slot, and isShowEndTime hides the end slot below.
            startTime = getWrapText(eventItemView, when, R.id.begin);
            isShowEndTime = false;
            endTime = null;
        }

        if (DateFormat.is24HourFormat(mContext)) {
            // 24时制
            eventItemView.findViewById(R.id.time_area_12).setVisibility(View.GONE);
            eventItemView.findViewById(R.id.time_area_24).setVisibility(View.VISIBLE);
            updateEventTextViewPrimary(eventItemView, R.id.time_area_24_begin,
                    startTime, curEventInfo, isNewEvent);
            // A null end time becomes an empty string so the end view is cleared rather than left
            // with layout text.
            updateEventTextViewSecondary(eventItemView, R.id.time_area_24_end,
                    endTime == null ? "" : endTime, curEventInfo, isNewEvent);

            if (isShowEndTime == false) {
                eventItemView.findViewById(R.id.time_area_24_end).setVisibility(View.GONE);
            }
        } else {
            eventItemView.findViewById(R.id.time_area_24).setVisibility(View.GONE);
            eventItemView.findViewById(R.id.time_area_12).setVisibility(View.VISIBLE);
            updateEventTextViewPrimary(eventItemView, R.id.time_area_12_begin,
                    startTime, curEventInfo, isNewEvent);
            updateEventTextViewSecondary(eventItemView, R.id.time_area_12_end,
                    endTime == null ? "" : endTime, curEventInfo, isNewEvent);
            if (isShowEndTime == false) {
                eventItemView.findViewById(R.id.time_area_12_end).setVisibility(View.GONE);
            }
        }
        updateEventTextViewPrimary(eventItemView, R.id.when,
                when == null ? "" : when, curEventInfo, isNewEvent);
    }

    /**
     * Same behavior as updateEventTextViewPrimary.
     */
    private void updateEventTextViewSecondary(View eventView, int id,
            String contentSt, EventModel curEventInfo,
            boolean isDeclined) {
        updateEventTextView(eventView, id, contentSt, curEventInfo, isDeclined);
    }

    /**
     * With an empty location, an ordinary event shows the "no location" text, while birthdays and
     * events of template type 2 hide the location view; a non-empty location is shown as is.
     */
    private void setEventLocation(boolean showEventLocation,
            EventModel curEventInfo, View eventItemView) {
        // whether show event location message
        if (showEventLocation && TextUtils.isEmpty(curEventInfo.getLocation())) {
            // 2: 日程模板类型
            if (!curEventInfo.isBirthday()
                    && curEventInfo.getEventTemplate() != 2) {
                // set "no location address" tag
                String msg = mContext.getString(R.string.no_where);
                updateEventTextView(
                        eventItemView, R.id.where, msg, curEventInfo, true);
            } else {
                eventItemView.findViewById(R.id.where).setVisibility(View.GONE);
            }
        } else {
            // set location address
            updateEventTextView(
                    eventItemView,
                    R.id.where,
                    curEventInfo.getLocation(),
                    curEventInfo,
                    showEventLocation);
        }
    }

    /**
     * Does nothing for a null event; otherwise strikes the text through only when the user's
     * attendee status is declined.
     */
    private void updateEventTextView(View view,
            int id,
            String contentStr,
            EventModel curEventInfo,
            boolean useStrikeTextFlag) {
        if (curEventInfo == null) {
            return;
        }
        boolean isStrikeText =
                curEventInfo.getSelfAttendeeStatus() == CalendarContract.Attendees.ATTENDEE_STATUS_DECLINED;
        updateTextView(view, id, contentStr, isStrikeText);
    }

    private void updateTextView(View eventItemView, int id,
            String text, boolean isDeclined) {
        // Empty or null text clears the view and skips filtering.
        if (TextUtils.isEmpty(text)) {
            HwTextView where = eventItemView.findViewById(id);
            where.setText("");
            return;
        }

        String filteredString = com.hihonor.calendar.common.Utils.filterTitle(text);
        // The strikethrough span covers the whole filtered string, not the raw input.
        if (isDeclined) {
            SpannableString str = new SpannableString(filteredString);
            StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
            str.setSpan(strikethroughSpan, 0, filteredString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            HwTextView where = eventItemView.findViewById(id);
            where.setText(str);
        } else {
            HwTextView where = eventItemView.findViewById(id);
            where.setText(filteredString);
        }
    }

    /**
     * Same as the five-argument overload with strikethrough off.
     */
    private void updateTextView(View eventItemView,
            int layoutId, int visibility, String text) {
        updateTextView(eventItemView, layoutId, visibility, text, false);
    }

    /**
     * Renders a timestamp with its offset from a reference time: more than one minute is shown in
     * whole minutes, anything else in seconds. Example: 90,000 ms gives +1 mins and 30,000 ms
     * gives +30 secs, by integer division.
     */
    String formatDebugTime(long timeMillis, long allDayAdjustedFirstDate) {
        CustTime date = new CustTime();
        date.set(timeMillis);
        long minutesFromFirst = (timeMillis - allDayAdjustedFirstDate);
        if (minutesFromFirst > DateUtils.MINUTE_IN_MILLIS) {
            minutesFromFirst /= DateUtils.MINUTE_IN_MILLIS;
            return String.format(
                    Locale.ROOT, "[%d] %s (%+d mins)",
                    timeMillis, date.format("%H:%M:%S"), minutesFromFirst);
        } else {
            minutesFromFirst /= DateUtils.SECOND_IN_MILLIS;
            return String.format(
                    Locale.ROOT, "[%d] %s (%+d secs)",
                    timeMillis, date.format("%H:%M:%S"), minutesFromFirst);
        }
    }

    /**
     * Returns an empty string for a null view or empty text. Text wider than mTimeAreaWidth at the
     * normal size makes the view with viewId drop to 10 dip and is wrapped at the minimum size.
     */
    private String getWrapText(View eventItemView, String text, int viewId) {
        final String textDefaultStr = "";
        if (eventItemView == null || TextUtils.isEmpty(text)) {
            return textDefaultStr;
        }
        TextPaint dotPaint = new TextPaint();
        dotPaint.setTextSize(mSecondTitleTextSize);
        float fontWith = dotPaint.measureText(text);
        if (fontWith > mTimeAreaWidth) {
            HwTextView endTextView = eventItemView.findViewById(viewId);
            endTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MIN_TEXT_SIZE_WITH_DIP);
            text = getWrapString(dotPaint, text, mMinTextSize, mTimeAreaWidth);
        }
        return text;
    }

    /**
     * Sets the paint to the minimum size, which also changes the caller's paint, and returns the
     * text unchanged if it fits maxWith. Otherwise it splits on word boundaries, ellipsizes any
     * single piece that is too wide, and puts a line break before the last piece.
     */
    private String getWrapString(TextPaint textPaint, String text, float minTextSize, float maxWith) {
        if (textPaint == null || text == null) {
            Log.w(TAG, "getWrapString pain or string is null");
            return "";
        }
        textPaint.setTextSize(minTextSize);
        float textWidth = textPaint.measureText(text);
        StringBuilder resultString = new StringBuilder(100);
        if (textWidth > maxWith) {
            // Splitting on word boundaries keeps the spaces as their own pieces. Example: "Start
            // date" becomes "Start", " ", "date" and is rebuilt as "Start " plus a line break plus
            // "date".
            String[] textArray = text.trim().split("\\b");
            int length = textArray.length - 1;
            int position = 0;
            for (int i = 0; i <= length; i++) {
                if (textPaint.measureText(textArray[i]) > maxWith) {
                    textArray[i] =
                            TextUtils.ellipsize(textArray[i], textPaint, maxWith,
                                    TextUtils.TruncateAt.END).toString();
                }
            }
            // With exactly two pieces there is nothing useful to break between, so the whole text
            // is ellipsized on one line instead.
            if (length == 1) {
                return TextUtils.ellipsize(text, textPaint,
                        maxWith, TextUtils.TruncateAt.END).toString();
            }
            while (position < length) {
                resultString.append(textArray[position]);
                // Only one break is added, just before the final piece, so the result has at most
                // two lines.
                if (position == (textArray.length - 2)) {
                    resultString.append(System.lineSeparator());
                }
                position++;
            }
            resultString.append(textArray[length]);
            text = resultString.toString();
        }
        return text;
    }

    /**
     * Sets the view's visibility and fills in text only when it is VISIBLE; hidden or gone views
     * keep their previous text.
     */
    private void updateTextView(View eventItemView,
            int layoutId,
            int visibility,
            String text,
            boolean isDeclined) {
        View where = null;
        where = eventItemView.findViewById(layoutId);
        where.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            updateTextView(eventItemView, layoutId, text, isDeclined);
        }
    }

    private void setDrawable(EventModel curEventInfo, View eventItemView, boolean isNewEvent) {
        int color = curEventInfo.getColor();
        // The event color is adjusted through HSVUtils before being used as the tint of the color
        // line.
        int primaryColor =
                HSVUtils.changeAgendaLineColor(mContext, color);
        // draw new color line
        ImageView clip = eventItemView.findViewById(R.id.agenda_item_color);
        clip.setColorFilter(primaryColor);
    }

    /**
     * Picks the 24-hour or 12-hour time-column dimension, scaled by the display ratio;
     * getEventItemView calls it for each event row, since the clock format can change between
     * renders.
     */
    private void setTimeAreaWidth(View eventItemView) {
        Resources resources = mContext.getResources();
        if (DateFormat.is24HourFormat(mContext)) {
            // 24时制
            mTimeAreaWidth = (int) (mDisplayOffset * resources.getDimension(
                    R.dimen.schedule_widget_24_padding_start));
        } else {
            mTimeAreaWidth = (int) (mDisplayOffset * resources.getDimension(
                    R.dimen.schedule_widget_12_padding_start));
        }
    }

    /**
     * Date plus weekday flags used by the date header title.
     */
    private int getFlags() {
        int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY;

        return flags;
    }
}
