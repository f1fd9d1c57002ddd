/*
 * Shows the read-only details of one event parsed from an imported calendar file, with a loading
 * placeholder until the event is bound. onCreate caches the host activity, its resources and the
 * no-title label. onCreateView inflates the layout, starts in the loading state and calls
 * bindEventInfo with the event given to the constructor. bindEventInfo fills the title, location,
 * time, reminder, repeat and description sections, picking one of three time layouts and turning
 * views on or off through two null-tolerant static helpers. Notch padding is reapplied by
 * arrangeSections, which runs on a landscape configuration change on notch devices or through the
 * package-private static entry points.
 */
package com.hihonor.calendar.event.importexport;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.TimeFormatException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.calendar.AppContext;
import com.android.calendar.CalendarEventModel;
import com.android.calendar.EventRecurrenceFormatter;
import com.android.calendar.hap.LunarCalendar;
import com.android.calendar.hap.vcalendar.EventInfo;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarPrefs;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.NotchUtils;
import com.hihonor.calendar.common.view.MapSpandTextView;
import com.hihonor.calendar.reminder.EventReminderHelper;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarView;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Formatter;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.CalendarHelper;

/**
 * Importing event details fragment for displaying event from Cal file
 */
public class ImportSingleFragment extends Fragment {

    /**
     * Inflated layout root, set in onCreateView. Both view helpers and arrangeSections do nothing
     * while it is null.
     */
    private View rootView;

    /**
     * Host activity cached in onCreate and fetched again in bindEventInfo if still null. It
     * supplies resources, theming, date formatting and notch padding.
     */
    private FragmentActivity activity;

    /**
     * Starts fully transparent in onCreateView and becomes opaque once a non-null event is bound.
     */
    private HwScrollView scrollView;

    private View loadingView;

    private HwScrollbarView scrollbarView;

    /**
     * Resources of the cached activity, read lazily so bindEventInfo still works if onCreate found
     * no activity.
     */
    private Resources resources;

    /**
     * Created again on each bind. DateUtils.formatDateRange appends into the formatter's builder,
     * so each formatter is used once per bind to keep one date per string.
     */
    private Formatter startFormatter;

    private Formatter endFormatter;

    /**
     * Set from the event on each bind. It selects the time layout, is passed to the reminder
     * summary, and moves the solar and lunar repeat start to UTC.
     */
    private boolean allDay;

    private EventInfo eventInfo;

    /**
     * Cleared before it is refilled when an event has reminders, so entries from an earlier bind
     * do not pile up.
     */
    private ArrayList<CalendarEventModel.ReminderEntry> reminderItems
            = new ArrayList<CalendarEventModel.ReminderEntry>();

    /**
     * Read later in the same bind: with no description and no reminders, the title separator is
     * hidden as well.
     */
    private boolean hasReminders;

    /**
     * Taken from the event; 1 selects the lunar repeat text, any other value selects the solar
     * repeat text.
     */
    private int calendarType = 0;

    /**
     * Loaded only when onCreate finds an activity; shown instead of an empty or null title.
     */
    private String noTitleLabel;

    private String startLabel;

    private String endLabel;

    private String allDayLabel;

    /**
     * The view with id where, cached so its text colour can be set to the theme's secondary text
     * colour when a location is shown.
     */
    private MapSpandTextView locationView;

    /**
     * Keeps the event so that onCreateView can bind it as soon as the views exist.
     */
    public ImportSingleFragment(EventInfo eventInfo) {
        this.eventInfo = eventInfo;
    }

    /**
     * Leaves eventInfo null, so the bind in onCreateView only logs and the loading view stays
     * visible.
     */
    public ImportSingleFragment() {}

    /**
     * Package-private accessor for the cached activity; it returns null before onCreate has run or
     * if no activity was attached then.
     */
    static Activity getHostActivity(ImportSingleFragment fragment) {
        return fragment.activity;
    }

    /**
     * Lets code in this package rerun the notch layout without making arrangeSections public; it
     * does nothing before the view is inflated.
     */
    static void refreshSections(ImportSingleFragment fragment) {
        fragment.arrangeSections();
    }

    /**
     * bind data
     */
    public final void bindEventInfo(EventInfo eventInfo) {
        // Event info is null, no need to update view.
        if (eventInfo == null) {
            // The loading view and the transparent scroll view are left as they are.
            CalendarLog.logInfoDetail("ImportSingleFragment", "event info is null, no need update view.");
        } else {
            // Show the detail page and hide the loading view.
            loadingView.setVisibility(View.GONE);
            // loadingView and scrollView come from onCreateView, so this method must not run with
            // a non-null event before the view exists. It reads only its argument and never stores
            // it in the eventInfo field.
            scrollView.setAlpha(1.f);

            if (activity == null) {
                // Fallback for the case where onCreate ran before an activity was available.
                activity = getActivity();
            }

            if (resources == null) {
                resources = activity.getResources();
            }

            // Set title view
            String name
                    = eventInfo.getTitle();
            boolean noTitle = TextUtils.isEmpty(name);
            // A title of "  Team sync " is shown as "Team sync". A null or empty title shows
            // noTitleLabel.
            setTextViewText(rootView, R.id.title, noTitle ? noTitleLabel : name.trim(), true);
            // Check whether the event is all day
            allDay = eventInfo.isAlldayEvent();

            // Set location
            String location = eventInfo.getEventLocation();
            // An empty location hides the whole where container. Otherwise the text is trimmed,
            // both location views are made visible, and the location is recoloured to match the
            // theme.
            if (TextUtils.isEmpty(location)) {
                setViewVisibility(rootView, R.id.where_container_Layout, View.GONE);
                CalendarLog.logInfoDetail("ImportSingleFragment", "no location.");
            } else {
                location = location.trim();
                setViewVisibility(rootView, R.id.event_location, View.VISIBLE);
                setViewVisibility(rootView, R.id.where, View.VISIBLE);
                setTextViewText(rootView, R.id.where, location, true);
                if (locationView != null) {
                    locationView.setTextColor(CalendarPrefs.getThemeColor(activity, android.R.attr.textColorSecondary,
                            "ImportSingleFragment"));
                }
            }

            // Display the date and time label start time and end time
            startLabel = resources.getString(R.string.start_date);
            endLabel = resources.getString(R.string.end_date);
            allDayLabel = resources.getString(R.string.edit_event_all_day_label);

            // Formatters for the start and end dates
            Locale locale = Locale.getDefault();
            // Both builders start with room for 100 characters and use the device's default
            // locale.
            startFormatter = new Formatter(new StringBuilder(100), locale);
            endFormatter = new Formatter(new StringBuilder(100), locale);
            String eventTimezoneId = eventInfo.getTz();
            long startMillis = eventInfo.getEventDtstart();
            long endMillis = eventInfo.getEventDtend();
            // The start is recomputed first, and the end is then computed from the already-updated
            // start. Swapping these two calls would feed the raw start into the end calculation.
            startMillis = CalendarHelper.getStartMillisFromDuration(eventInfo.getDuration(), startMillis, endMillis,
                    "ImportSingleFragment");
            endMillis = CalendarHelper.getEndMillisFromDuration(eventInfo.getDuration(), startMillis, endMillis,
                    "ImportSingleFragment");
            String localTimezoneId = CalendarTime.getCurrentTimezone();
            String localTimeZoneText = null;
            // The zone text is computed only for timed events and stays null for all-day ones. It
            // compares the device zone with the event's zone at the start instant.
            if (!allDay) {
                localTimeZoneText = AppContext.getGmtOffsetIfDifferent(startMillis, localTimezoneId, eventTimezoneId);
            }

            // Set time, Cases: all-day, cross-day and one day, Display view UI
            if (allDay) {
                // 1. All day UI.
                CalendarLog.logInfoDetail("ImportSingleFragment", "show all day time area.");
                // All-day dates are formatted in the event's own zone. Passing the same instant as
                // both ends of the range yields a single date.
                String start = DateUtils.formatDateRange(activity, startFormatter, startMillis, startMillis,
                        18,
                        eventTimezoneId
                ).toString();

                // The end of an all day event is exclusive, so show the previous day
                String finalEndText = DateUtils.formatDateRange(activity, endFormatter, endMillis - 86400000L,
                        endMillis - 86400000L, 18,
                        eventTimezoneId
                ).toString();
                setTextViewText(rootView, R.id.tv_begin,
                        startLabel + ":  " + start, true);
                setTextViewText(rootView, R.id.tv_end,
                        endLabel + ":  " + finalEndText, true);
                // The all-day layout uses the two-line begin/end block and hides the same-day row.
                setViewVisibility(rootView, R.id.when_datetime, View.GONE);
                setViewVisibility(rootView, R.id.ll_same_day, View.GONE);
                setViewVisibility(rootView, R.id.ll_all_day, View.VISIBLE);
            } else {
                // The same-day check uses the device zone. If start and end fall on different
                // local days, the cross-day branch runs.
                boolean isCycDay = AppContext.isSameDayInZone(startMillis, endMillis, localTimezoneId);
                if (!isCycDay) {
                    // 2. Cross day UI.
                    CalendarLog.logInfoDetail("ImportSingleFragment", "show cross day time area.");
                    // Cross-day times are formatted in the device zone, unlike the all-day dates,
                    // which use the event's zone.
                    String start = DateUtils.formatDateRange(activity, startFormatter,
                            startMillis, startMillis,
                            19, localTimezoneId
                    ).toString();
                    String finalEndText = DateUtils.formatDateRange(activity, endFormatter,
                            endMillis, endMillis,
                            19, localTimezoneId
                    ).toString();
                    // Only the end line gets the zone suffix, for example "End:  <date and time>
                    // (GMT+8)".
                    if (!TextUtils.isEmpty(localTimeZoneText)) {
                        // Append the time zone if there is one
                        finalEndText += " (" + localTimeZoneText + ")";
                        CalendarLog.logInfoDetail("ImportSingleFragment", "append time zone.");
                    }

                    setTextViewText(rootView, R.id.tv_begin,
                            startLabel + ":  " + start, true);
                    setTextViewText(rootView, R.id.tv_end,
                            endLabel + ":  " + finalEndText, true);
                    // The all-day label is written here but the view is hidden on the next line,
                    // so it is not shown in this layout.
                    setTextViewText(rootView, R.id.when_datetime, allDayLabel, true);
                    setViewVisibility(rootView, R.id.when_datetime, View.GONE);
                    setViewVisibility(rootView, R.id.ll_same_day, View.GONE);
                    setViewVisibility(rootView, R.id.ll_all_day, View.VISIBLE);
                } else {
                    // 3. Same day UI.
                    CalendarLog.logInfoDetail("ImportSingleFragment", "show same day time area.");
                    // The display zone comes from AppContext.getTimeZoneId, not from
                    // localTimezoneId, which the same-day check used.
                    TimeZone tz = TimeZone.getTimeZone(AppContext.getTimeZoneId(
                            getContext(), null));

                    // Slot layout: 0 is the begin am/pm marker, 1 the end marker, 2 the begin time
                    // and 3 the end time.
                    final String[] mWhenTime = new String[4];
                    GregorianCalendar cEnd = new GregorianCalendar();
                    cEnd.setTimeZone(tz);
                    GregorianCalendar cStart = new GregorianCalendar();
                    cStart.setTimeZone(tz);
                    cStart.setTimeInMillis(startMillis);
                    cEnd.setTimeInMillis(endMillis);

                    // Formats 12-hour clock digits with no marker in the default locale. The
                    // markers come separately from getAmPmString, using the two calendars set to
                    // the same zone.
                    SimpleDateFormat mTimeSdf = new SimpleDateFormat("h:mm");
                    mTimeSdf.setTimeZone(tz);

                    // set date range
                    String timeRange = AppContext.getDateRangeText(activity,
                            startMillis, endMillis, 18);
                    setTextViewText(rootView, R.id.when_datetime, timeRange, true);

                    // get begin time
                    String mBeginTimeText = mTimeSdf.format(startMillis);
                    String mEndTimeText = mTimeSdf.format(endMillis);
                    String mBeginAmPmText = AppContext.getAmPmString(activity, cStart);
                    String mEndAmPmText = AppContext.getAmPmString(activity, cEnd);
                    mWhenTime[0] = mBeginAmPmText;
                    mWhenTime[1] = mEndAmPmText;
                    mWhenTime[2] = mBeginTimeText;
                    mWhenTime[3] = mEndTimeText;
                    String multipleDate = AppContext.getDateRangeText(activity,
                            startMillis, endMillis, 1);
                    String startTimeTips;
                    // In 24-hour mode the date-range text from getDateRangeText is used directly;
                    // in 12-hour mode the time span is built by hand.
                    if (DateFormat.is24HourFormat(activity)) {
                        startTimeTips = multipleDate;
                        startTimeTips = appendTimeZoneText(startTimeTips, localTimeZoneText);
                    } else {

                        // get begin time in 12-hour format
                        CalendarLog.logInfoDetail("ImportSingleFragment", "get begin time, 12-hour time.");
                        StringBuilder timeBuilder = new StringBuilder();
                        String language = Locale.getDefault().getLanguage();
                        // English word order is used only when the device is not in China and the
                        // language is en, in any letter case.
                        boolean isEnglish = !CalendarPrefs.isInChina()
                                && language.equalsIgnoreCase("EN");
                        // English order gives "9:30 AM - 11:00 AM", with markers upper-cased after
                        // each time. Otherwise the marker comes first, as "<marker> 9:30 -
                        // <marker> 11:00".
                        timeBuilder.append(isEnglish ? mWhenTime[2] : mWhenTime[0])
                                .append(" ").append(
                                        isEnglish
                                                ? mWhenTime[0].toUpperCase(Locale.ENGLISH)
                                                : mWhenTime[2])
                                .append(" - ").append(isEnglish
                                        ? mWhenTime[3] : mWhenTime[1])
                                .append(" ").append(
                                        isEnglish ? mWhenTime[1].toUpperCase(Locale.ENGLISH) : mWhenTime[3]);
                        startTimeTips = timeBuilder.toString();
                        startTimeTips = appendTimeZoneText(startTimeTips, localTimeZoneText);
                    }
                    // The same-day layout shows the date line and the time span and hides the
                    // two-line block.
                    setTextViewText(rootView, R.id.tv_sameday_begin, startTimeTips, true);
                    setViewVisibility(rootView, R.id.ll_all_day, View.GONE);
                    setViewVisibility(rootView, R.id.ll_same_day, View.VISIBLE);
                    setViewVisibility(rootView, R.id.when_datetime, View.VISIBLE);
                    setViewVisibility(rootView, R.id.tv_sameday_begin, View.VISIBLE);
                }
            }

            // Set reminder information view
            List<String> reminderList = eventInfo.getReminderList();
            // The alert container is always hidden. The reminder text, if any, goes into the
            // import reminder row instead.
            setViewVisibility(rootView, R.id.alert_container, View.GONE);
            if (reminderList != null && reminderList.size() != 0) {
                CalendarLog.logInfoDetail("ImportSingleFragment", "add reminders.");
                hasReminders = true;
                reminderItems.clear();

                for (String reminder : reminderList) {
                    // Each reminder string is parsed to an int, and an unparsable value becomes
                    // -1. The entries are sorted before the summary is built, so the summary
                    // follows their sorted order.
                    reminderItems.add(CalendarEventModel.ReminderEntry.valueOf(
                            AppContext.parseIntOrDefault(-1, reminder),
                            1, ""));
                }
                Collections.sort(reminderItems);
                EventReminderHelper reminderHelper = new EventReminderHelper(activity,
                        rootView.findViewById(R.id.alert_container),
                        5);
                // The summary is built from the sorted entries and the allDay flag.
                String reminderText = reminderHelper.buildReminderSummary(
                        reminderItems, allDay);
                // An empty summary hides the row even though hasReminders stays true.
                if (!TextUtils.isEmpty(reminderText)) {
                    setViewVisibility(rootView, R.id.import_reminder_row, View.VISIBLE);
                    setTextViewText(rootView, R.id.import_reminder_text, reminderText, false);
                } else {
                    setViewVisibility(rootView, R.id.import_reminder_row, View.GONE);
                }
            } else {
                CalendarLog.logInfoDetail("ImportSingleFragment", "no reminder.");
                hasReminders = false;
                setViewVisibility(rootView, R.id.import_reminder_row, View.GONE);
            }

            // Set repeat information view
            calendarType = eventInfo.getEventCalendarType();
            // The repeat text uses the raw DTSTART from the event, not the duration-adjusted
            // startMillis used for the time section.
            long start = eventInfo.getEventDtstart();
            String ruleSolar = eventInfo.getRrule();
            String recurrenceText = "";
            if (TextUtils.isEmpty(ruleSolar)) {
                CalendarLog.logInfoDetail("ImportSingleFragment", "rule is null.");
            } else {
                String timezone = AppContext.getTimeZoneId(activity, null);
                com.android.calendarcommon2.EventRecurrence recurrence
                        = new com.android.calendarcommon2.EventRecurrence();
                recurrence.parse(ruleSolar);

                /*
                 * solar calendar, get non-lunar repeat string
                 */
                if (calendarType != 1) {
                    CalendarLog.logInfoDetail("ImportSingleFragment", "get solar repeat string.");
                    CalendarTime mSourceTime = new CalendarTime(timezone);
                    mSourceTime.set(start);

                    // All-day events are given the UTC zone before the start date is handed to the
                    // recurrence.
                    if (allDay) {
                        mSourceTime.setTimezone(
                                CalendarTime.TIMEZONE_UTC);
                    }

                    // The recurrence gets the event's start before formatting, alongside its
                    // parsed rule.
                    recurrence.startDate = mSourceTime.toCommonTime();
                    recurrenceText = EventRecurrenceFormatter.formatRepeatRule(
                            activity, resources, recurrence);
                } else {
                    /**
                     * lunar calendar, get lunar repeat string
                     */
                    CalendarLog.logInfoDetail("ImportSingleFragment", "get lunar repeat string.");
                    // The lunar path starts in the default zone and then switches to UTC for
                    // all-day events or to the display zone otherwise.
                    CalendarTime mSourceTime = new CalendarTime();
                    mSourceTime.set(start);

                    // Convert to the time zone used for display
                    if (allDay) {
                        mSourceTime.switchTimezone(
                                CalendarTime.TIMEZONE_UTC);
                    } else {
                        mSourceTime.switchTimezone(
                                AppContext.getTimeZoneId(activity, null));
                    }

                    // The time is normalized before its year, month and day are read.
                    mSourceTime.normalize();
                    LunarCalendar lunarCalendar = new LunarCalendar(activity);
                    // getMonth is passed plus one, so LunarCalendar receives a 1-based month.
                    lunarCalendar.setLunarDate(mSourceTime.getYear(), mSourceTime.getMonth() + 1,
                            mSourceTime.getMonthDay());
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(getResources().getString(
                            R.string.eu3_calendar_other_lunaryearlyrepeat))
                            .append("  ")
                            .append(lunarCalendar.getChineseMonthDay());

                    // An UNTIL value is turned into a lunar date and appended as end-by text. If
                    // parsing fails, only a warning is logged and the text keeps the yearly part
                    // without an end.
                    if (recurrence.until != null) {
                        try {
                            CalendarTime time = new CalendarTime();
                            time.parse(recurrence.until);
                            lunarCalendar.setLunarDate(time.getYear(), time.getMonth() + 1,
                                    time.getMonthDay());
                            stringBuilder.append(getResources().getString(
                                    R.string.endByDate,
                                    lunarCalendar.getChineseSimpleInfo()));
                        } catch (TimeFormatException e) {
                            CalendarLog.logWarnMessage("ImportSingleFragment",
                                    "parse time exception.");
                        }
                    }

                    recurrenceText = stringBuilder.toString();
                }
            }

            // An empty result hides the repeat section. This covers no rule and a formatter that
            // returns empty text.
            if (TextUtils.isEmpty(recurrenceText)) {
                setViewVisibility(rootView, R.id.repeat_container, View.GONE);
                CalendarLog.logInfoDetail("ImportSingleFragment", "Non-recurring schedule.");
            } else {
                setViewVisibility(rootView, R.id.repeat_container, View.VISIBLE);
                setTextViewText(rootView, R.id.when_repeat, recurrenceText, true);
            }

            // Set description information view
            String description = eventInfo.getDescription();
            // With no description, both separator lines and the description container are hidden.
            // The title separator also goes only when there are no reminders.
            if (TextUtils.isEmpty(description)) {
                CalendarLog.logInfoDetail("ImportSingleFragment", "no description");
                setViewVisibility(rootView, R.id.reminder_separator, View.GONE);
                setViewVisibility(rootView, R.id.description_line, View.GONE);
                setViewVisibility(rootView, R.id.description_container, View.GONE);
                if (!hasReminders) {
                    // have no reminders. not show dividing line.
                    CalendarLog.logInfoDetail("ImportSingleFragment", "no reminder, no dividing line.");
                    setViewVisibility(rootView, R.id.title_area_separator, View.GONE);
                }
            } else {
                // Description text is not selectable here, unlike the title, location and time
                // texts.
                setTextViewText(rootView, R.id.descriptionText, description, false);
                // set hide line under description title
                setViewVisibility(rootView, R.id.description_line, View.GONE);
                // Hides the description heading and its line, so only the text itself is shown.
                setViewVisibility(rootView, R.id.description, View.GONE);
                setViewVisibility(rootView, R.id.descriptionText, View.VISIBLE);
                setViewVisibility(rootView, R.id.description_container, View.VISIBLE);
            }
        }
    }

    /**
     * Attaches the zone text to a time string. In left-to-right locales, "9:30 - 11:00" with
     * "GMT+8" becomes "9:30 - 11:00 (GMT+8)". With empty zone text the input is returned
     * unchanged.
     */
    private String appendTimeZoneText(String trimStr, String localTimeZoneText) {
        StringBuilder tipsText = new StringBuilder(100);
        boolean hasLocalTimeZoneText = !TextUtils.isEmpty(localTimeZoneText);
        if (hasLocalTimeZoneText) {
            tipsText.append(" (").append(localTimeZoneText).append(")");
        }

        if (AppContext.isRtlLocale()) {
            // In a right-to-left locale with zone text on a scaled display, the zone goes into its
            // own view and only trimStr is returned.
            if (hasLocalTimeZoneText && CalendarPrefs.isDisplayScaled()) {
                // Set time zone view
                setTextViewText(rootView, R.id.time_zone_for_rtl,
                        tipsText.toString(), true);
                setViewVisibility(rootView, R.id.time_zone_for_rtl, View.VISIBLE);

                tipsText.setLength(0);
                tipsText.append(trimStr);
            } else {
                setViewVisibility(rootView,
                        R.id.time_zone_for_rtl, View.GONE);
                // Otherwise in a right-to-left locale the zone comes first, giving " (GMT+8) 9:30
                // - 11:00", or " 9:30 - 11:00" with no zone. The separate zone view is hidden.
                tipsText.append(" ");
                tipsText.append(trimStr);
            }
        } else {
            // Left-to-right: the time goes in front of the zone suffix.
            tipsText.insert(0, trimStr);
        }

        return tipsText.toString();
    }

    /**
     * fragment life cycle, onCreate
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity may be null at this point. bindEventInfo then fetches it again, but
        // noTitleLabel stays unset.
        activity = getActivity();
        if (activity != null) {
            resources = activity.getResources();
            noTitleLabel = this.activity.getString(
                    R.string.no_title_label);
        }
    }

    /**
     * fragment life cycle, onCreateView
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated without attaching it to the container, as a fragment's view must
        // be.
        rootView = inflater.inflate(R.layout.import_event_info, container, false);
        // The insets listener is given this fragment, so it can reach it through the static
        // accessors above.
        rootView.setOnApplyWindowInsetsListener(new WindowInsetsListener(this));

        scrollView = rootView.findViewById(R.id.event_info_scroll_view);
        loadingView = rootView.findViewById(R.id.event_info_loading_msg);
        scrollbarView = rootView.findViewById(R.id.hn_scroll_bar);
        // Binds the custom scrollbar to the scroll view; on an external display, the scrollbar
        // style is switched to outside-inset.
        HwScrollbarHelper.bindScrollView(scrollView, scrollbarView, true);
        if (DeviceUtils.isExternalDisplay(getContext())) {
            scrollView.setScrollBarStyle(HwScrollView.SCROLLBARS_OUTSIDE_INSET);// 50331648
        }
        // Starts in the loading state: placeholder visible and details transparent until
        // bindEventInfo reveals them.
        loadingView.setAlpha(1.0f);
        scrollView.setAlpha(0.0f);
        locationView = rootView.findViewById(R.id.where);
        // Binding has to happen after all the views above have been looked up, because
        // bindEventInfo uses loadingView, scrollView and locationView directly.
        bindEventInfo(eventInfo);//refresh view
        return rootView;
    }

    /**
     * Sets text only when both the root and an HwTextView with that id exist; otherwise it does
     * nothing. isEnabled decides whether the user can select the text.
     */
    private static void setTextViewText(View root, int viewId, CharSequence text, boolean isEnabled) {
        if (root == null) {
            return;
        }
        HwTextView textView = root.findViewById(viewId);
        if (textView == null) {
            return;
        }
        textView.setText(text);
        textView.setTextIsSelectable(isEnabled);
    }

    /**
     * Changes visibility only when the root and the view exist; missing ids are ignored.
     */
    private static void setViewVisibility(View root, int viewId, int visibility) {
        if (root == null) {
            return;
        }
        View view = root.findViewById(viewId);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Collects the five section containers and adjusts their notch padding: cleared when a
     * foldable is unfolded, applied otherwise. Sections missing from the layout are added as null.
     */
    private void arrangeSections() {
        if (rootView == null) {
            return;
        }
        ArrayList<View> sectionList = new ArrayList<>();
        sectionList.add(rootView.findViewById(R.id.event_base_info_container));
        sectionList.add(rootView.findViewById(R.id.organizer_group));
        sectionList.add(rootView.findViewById(R.id.import_reminder_row));
        sectionList.add(rootView.findViewById(R.id.account_and_description));
        sectionList.add(rootView.findViewById(R.id.launch_custom_app_container));
        if (ValmeBexUtil.isFoldable() && ValmeBexUtil.isFoldExpanded()) {
            NotchUtils.clearNotchPadding(sectionList);
        } else {
            NotchUtils.applyNotchPaddingToList(activity, sectionList);
        }
        // The scrollbar gets notch padding in every case, after the sections.
        NotchUtils.applyPadding(activity, scrollbarView);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rearrange the sections for the notch in landscape mode.
        if (NotchUtils.isContextNotchEnabled(activity)
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            arrangeSections();
        }
    }
}
