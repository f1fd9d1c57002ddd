/*
 * Runs the calendar print preview: the user picks day, week or month printing, a start and end
 * date and the calendars to include, then prints the pages the fragment built. onCreate wires the
 * views, sets a one-day default range starting now, starts an asynchronous calendar query and
 * installs PrintFragment. When the query returns, the adapter turns the cursor into CalendarInfo2
 * rows, kept both in its list and in calendarsById. updatePrintRange then hands the range, mode,
 * events map and calendar map to the fragment. Package-level static accessors expose the mode,
 * dates and rangeSelected flag to the listener and helper classes this activity creates. A mode
 * change recomputes the default range only while no explicit range has been picked.
 */
package com.android.calendar.print;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.CalendarContract.Calendars;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.android.calendar.ColorChipView;
import com.android.calendar.CalendarUtils;
import com.android.calendar.ClickRouter;
import com.android.calendar.month.ActionClickListener;
import com.android.calendar.util.EduCalendarUtils;
import com.android.calendar.util.HSVUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.ListView;
import com.hihonor.calendar.CalendarActivity;
import com.hihonor.calendar.R;
import com.hihonor.calendar.account.ClassicIdManager;
import com.hihonor.calendar.blur.ImmersiveHelper;
import com.hihonor.calendar.clock.ring.ThemeHelper;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.NotchUtils;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.intelligent.dao.IntelligentDbHelper;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePickerDialog;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hnlistcardlayout.widget.HnListCardLayout;
import com.hihonor.uikit.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.phone.hwradiobutton.widget.HnRadioGroup;
import com.hihonor.uikit.phone.hwradiobutton.widget.HwRadioButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ConcurrentHashMap;

public class PrintActivity extends CalendarActivity {
    private static final String TAG = "PrintActivity";

    /**
     * The three print modes. viewMode holds one of them, and the same value picks the fragment's
     * adapter in startPrint and the default day count in updatePrintRange.
     */
    private static final int DAY_MODE = 0;

    private static final int WEEK_MODE = 1;

    private static final int MONTH_MODE = 2;

    /**
     * Passed to startQuery and matched in onQueryComplete; a result with any other token only has
     * its cursor closed.
     */
    private static final int ACCOUNTS_TOKEN = 8;

    /**
     * Bound to the selection "deleted != ?", so calendar rows whose deleted column is 1 are left
     * out of the selector.
     */
    private static final String[] selectionArgs = new String[]{"1"};

    private PrintFragment printFragment;

    private HwToolbar toolbar;

    private HnRadioGroup printRadioGroup;

    private HnBlurBasePattern blurPattern;

    public static final int DEFAULT_INDEX = 0;

    private int viewMode = DAY_MODE;

    private CalendarTime startTime;

    private CalendarTime endTime;

    /**
     * Set to true only through markRangeSelected and never cleared in this class. Once set, mode
     * changes keep the chosen dates, and updatePrintRange counts the days from start to end
     * inclusive.
     */
    private boolean rangeSelected = false;

    private PrintScrollView scrollView;

    private CustomHwDateAndTimePickerDialog datePicker;

    private String timeZone;

    private MainMinorTextLayout startTimeLayout;

    private MainMinorTextLayout endTimeLayout;

    /**
     * Passed to the fragment through showPrintData and exposed by getEventsByDay; this class
     * itself never adds entries to it.
     */
    private SparseArray<ArrayList<Event>> eventsByDay = new SparseArray();

    private HnListCardLayout accountGroupLayout;

    private HwTextView calendarsSpinner;

    private AlertDialog calendarDialog;

    /**
     * Filled by the CalendarAccountAdapter constructor with every calendar row it keeps, keyed by
     * calendar id. Rows that constructor skips never appear here.
     */
    private ConcurrentHashMap<Long, CalendarInfo2> calendarsById = new ConcurrentHashMap<>();

    private CalendarAccountAdapter calendarAdapter;

    /**
     * Captured from the toolbar after onCreate sets its background color, and exposed through
     * getToolbarBackground.
     */
    private Drawable toolbarBackground;

    /**
     * Re-reads the time zone id when it is reported as changed.
     */
    private final Runnable timeZoneUpdater = new Runnable() {
        @Override
        public final void run() {
            timeZone = CalendarUtils.getTimeZoneId(PrintActivity.this, timeZoneUpdater);
            // Asks the framework to rebuild the options menu once the stored zone id has been
            // refreshed.
            invalidateOptionsMenu();
        }
    };

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because window features have to be requested before any
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_print);
        // Full sensor rotation only when either check returns true; otherwise the screen is locked
        // to portrait. onConfigurationChanged repeats the same rule.
        if (DeviceUtils.isPcDisplayMode() || ValmeBexUtil.isFoldExpanded()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        WindowManager.LayoutParams arg = getWindow().getAttributes();
        arg.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
        ImmersiveHelper.setViewFlags(this);

        View printView = findViewById(R.id.print);
        printView.setOnClickListener(new ActionClickListener(this, 1));

        // The child at DEFAULT_INDEX is checked before the change listener is attached, so this
        // first check does not reach PrintModeListener. The one-day defaults below match the
        // initial DAY_MODE value of viewMode.
        printRadioGroup = (HnRadioGroup) findViewById(R.id.print_radio_group);
        if (printRadioGroup != null) {
            HwRadioButton radio = (HwRadioButton) printRadioGroup.getChildAt(DEFAULT_INDEX);
            if (radio != null) {
                radio.setChecked(true);
                radio.onSaveInstanceState();
            } else {
                CalendarLog.logWarnMessage(TAG, "radio button failed pos " + DEFAULT_INDEX);
            }
        }
        printRadioGroup.setOnCheckedChangeListener(new PrintModeListener(this));

        toolbar = (HwToolbar) findViewById(R.id.hntoolbar);
        toolbar.setTitle(R.string.print_preview);
        toolbar.setBackgroundColor(getResources().getColor(R.color.magic_color_bg_cardview));
        setActionBar(toolbar);
        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        }

        // Start and end both begin as the current moment in timeZone, which matches the one-day
        // range of DAY_MODE.
        timeZone = CalendarUtils.getTimeZoneId(this, timeZoneUpdater);
        startTime = new CalendarTime(timeZone);
        endTime = new CalendarTime(timeZone);
        View topLayout = findViewById(R.id.without_toolbar_content);
        if (null != topLayout) {
            int paddingBottom = ThemeHelper.getNavigationBarHeight(this);
            topLayout.setPaddingRelative(0, 0, 0, paddingBottom);
        }
        startTimeLayout = (MainMinorTextLayout) findViewById(R.id.start_time);
        endTimeLayout = (MainMinorTextLayout) findViewById(R.id.end_time);
        startTimeLayout.setMainText(getResources().getString(R.string.start_date));
        endTimeLayout.setMainText(getResources().getString(R.string.end_date));

        // Both fields are set before formatting, because formatDateLabel compares the stored start
        // and end years. Here they are equal, so the end label omits the year.
        startTimeLayout.setMinorText(formatDateLabel(startTime, false));
        endTimeLayout.setMinorText(formatDateLabel(endTime, true));

        scrollView = findViewById(R.id.print_scroll);
        LinearLayout dateLayout = findViewById(R.id.start_date_layout);
        dateLayout.setOnClickListener(new ClickRouter(this, 4));
        LinearLayout endDateLayout = findViewById(R.id.end_date_layout);
        endDateLayout.setOnClickListener(new DateLayoutClickListener(this, 0));

        accountGroupLayout = (HnListCardLayout) findViewById(R.id.selector_account_group);
        calendarsSpinner = (HwTextView) findViewById(R.id.calendars_spinner);
        accountGroupLayout.setOnClickListener(new PrintClickListener(this));
        // AsyncQueryHandler runs the query on a worker thread and calls onQueryComplete back on
        // this thread. The extended projection is used only when HnUtils reports support, and rows
        // come sorted by owner account, so calendars of one owner arrive next to each other for
        // the header logic.
        AccountQueryHandler accountHandler = new AccountQueryHandler(getContentResolver());
        accountHandler.startQuery(ACCOUNTS_TOKEN, null, Calendars.CONTENT_URI,
                HnUtils.isSupportCalCloudData3()
                        ? PrintEventUtils.CALENDAR_PROJECTION_WITH_DATA
                        : PrintEventUtils.CALENDAR_PROJECTION,
                "deleted != ?", selectionArgs, Calendars.OWNER_ACCOUNT);

        // The fragment receives the scroll view before the transaction is committed;
        // updatePrintRange later calls showPrintData on this same instance.
        printFragment = new PrintFragment();
        printFragment.setScrollView(scrollView);
        FragmentManager manager = this.getFragmentManager();
        final FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.containerView, printFragment);
        CalendarUtils.safeCommit(transaction);
        NotchUtils.disableCutoutMode(this);

        blurPattern = (HnBlurBasePattern) findViewById(R.id.hn_blur_pattern);
        if (toolbar != null) {
            toolbarBackground = toolbar.getBackground();
        }
        // Couples scrolling of the preview to the blur pattern before the bottom-area callback is
        // set.
        HnPatternHelper.bindScrollView(scrollView, this.blurPattern);

        // 背景模糊
        View bottomView = findViewById(R.id.hn_blur_bottom_container);
        this.blurPattern.setBlurCallBack(new BlurBackgroundCallback(PrintActivity.this, bottomView));
    }

    /**
     * Action 1 marks the end date; showDatePicker switches to the end-date accessibility labels
     * for any non-zero action.
     */
    public static void showEndDatePicker(PrintActivity activity) {
        activity.showDatePicker(1, activity.endTime);
    }

    /**
     * Action 0 marks the start date and keeps the start-date accessibility labels.
     */
    public static void showStartDatePicker(PrintActivity activity) {
        activity.showDatePicker(0, activity.startTime);
    }

    /**
     * Switches between day, week and month printing and, unless the user picked a range,
     * resets the start and end dates to fit the new mode.
     */
    public static void onPrintModeChanged(PrintActivity activity, int checkedId) {
        // Views are reset here first and reset again at the end of updatePrintRange.
        PrintScrollView scrollView = activity.scrollView;
        if (scrollView != null) {
            scrollView.resetViews();
        }
        int mode;
        if (checkedId == R.id.day_radio) {
            mode = DAY_MODE;
        } else if (checkedId == R.id.month_radio) {
            mode = MONTH_MODE;
        } else if (checkedId == R.id.week_radio) {
            mode = WEEK_MODE;
        } else {
            // Any id other than the three radios throws, so a new radio button needs a case both
            // here and in the branch below.
            throw new IllegalStateException("Unexpected value: " + checkedId);
        }
        activity.viewMode = mode;
        if (checkedId == R.id.day_radio) {
            if (!activity.rangeSelected) {
                // Day mode sets both dates to now, and endTime becomes the very same object as
                // startTime, so an in-place change to one also changes the other.
                activity.startTime = new CalendarTime(activity.timeZone);
                activity.startTimeLayout.setMinorText(activity.formatDateLabel(activity.startTime, false));
                activity.endTimeLayout.setMinorText(activity.formatDateLabel(activity.startTime, true));
                activity.endTime = activity.startTime;
            }
        } else if (checkedId == R.id.month_radio) {
            if (!activity.rangeSelected) {
                // Month mode steps back whole days to the 1st. For example, on the 15th monthDay
                // is 15, so 14 days of milliseconds are subtracted.
                activity.startTime = new CalendarTime(activity.timeZone);
                int monthDay = activity.startTime.getMonthDay();
                activity.startTime.set(activity.startTime.getTimeInMillis()
                        - (monthDay - 1) * DateUtils.DAY_IN_MILLIS);
                activity.startTimeLayout.setMinorText(activity.formatDateLabel(activity.startTime, false));
                int firstDay = activity.startTime.getMonthDay();
                // With the start on the 1st of a 30-day month, daysToMonthEnd is 30 - 1 = 29, so
                // monthEnd lands on the 30th at the same time of day.
                int daysToMonthEnd = activity.startTime.getActualMaximum(Calendar.DAY_OF_MONTH) - firstDay;
                CalendarTime monthEnd = new CalendarTime(activity.timeZone);
                monthEnd.set(daysToMonthEnd * DateUtils.DAY_IN_MILLIS + activity.startTime.getTimeInMillis());
                activity.endTimeLayout.setMinorText(activity.formatDateLabel(monthEnd, true));
                activity.endTime = monthEnd;
            }
        } else if (checkedId == R.id.week_radio) {
            if (!activity.rangeSelected) {
                // Week mode starts now and ends six days later: a range beginning on the 3rd ends
                // on the 9th, seven days counted inclusively.
                activity.startTime = new CalendarTime(activity.timeZone);
                activity.startTimeLayout.setMinorText(activity.formatDateLabel(activity.startTime, false));
                CalendarTime weekEnd = new CalendarTime(activity.timeZone);
                weekEnd.set(6 * DateUtils.DAY_IN_MILLIS + activity.startTime.getTimeInMillis());
                activity.endTimeLayout.setMinorText(activity.formatDateLabel(weekEnd, true));
                activity.endTime = weekEnd;
            }
        } else {
            throw new IllegalStateException("Unexpected value: " + checkedId);
        }
        // Runs in every case, including when rangeSelected kept the dates, so the new viewMode
        // still reaches the fragment.
        activity.updatePrintRange();
    }

    public static void startPrint(PrintActivity activity) {
        int mode = activity.viewMode;
        // Day mode prints with layout type 0 and week or month with 1; the pager adapter is the
        // one the fragment holds for the current mode.
        int layoutType = mode == DAY_MODE ? 0 : 1;
        PrintPagerAdapter printAdapter = activity.printFragment.getAdapterForType(mode);
        PrintHelper.print2(activity, printAdapter, layoutType);
    }

    /**
     * Static accessors and setters for the activity's private state. The setters only replace a
     * field and refresh neither labels nor preview, so a caller that changes dates must update the
     * label text and call refreshPrintRange itself.
     */
    static ConcurrentHashMap<Long, CalendarInfo2> getCalendarsById(PrintActivity activity) {
        return activity.calendarsById;
    }

    static SparseArray<ArrayList<Event>> getEventsByDay(PrintActivity activity) {
        return activity.eventsByDay;
    }

    static CalendarAccountAdapter getCalendarAdapter(PrintActivity activity) {
        return activity.calendarAdapter;
    }

    static AlertDialog getCalendarDialog(PrintActivity activity) {
        return activity.calendarDialog;
    }

    static HwTextView getCalendarsSpinner(PrintActivity activity) {
        return activity.calendarsSpinner;
    }

    static CalendarTime getEndTime(PrintActivity activity) {
        return activity.endTime;
    }

    static MainMinorTextLayout getEndTimeLayout(PrintActivity activity) {
        return activity.endTimeLayout;
    }

    static PrintFragment getPrintFragment(PrintActivity activity) {
        return activity.printFragment;
    }

    static Runnable getTimeZoneUpdater(PrintActivity activity) {
        return activity.timeZoneUpdater;
    }

    static HwToolbar getToolbar(PrintActivity activity) {
        return activity.toolbar;
    }

    static CalendarTime getStartTime(PrintActivity activity) {
        return activity.startTime;
    }

    static MainMinorTextLayout getStartTimeLayout(PrintActivity activity) {
        return activity.startTimeLayout;
    }

    static String getTimeZone(PrintActivity activity) {
        return activity.timeZone;
    }

    static Drawable getToolbarBackground(PrintActivity activity) {
        return activity.toolbarBackground;
    }

    static void setEndTime(PrintActivity activity, CalendarTime time) {
        activity.endTime = time;
    }

    /**
     * There is no matching reset, so from here on mode changes leave the chosen dates alone.
     */
    static void markRangeSelected(PrintActivity activity) {
        activity.rangeSelected = true;
    }

    static void setStartTime(PrintActivity activity, CalendarTime time) {
        activity.startTime = time;
    }

    static void setTimeZone(PrintActivity activity, String zone) {
        activity.timeZone = zone;
    }

    static String getCalendarsLabel(PrintActivity activity) {
        return activity.buildCalendarsLabel();
    }

    static String getDateLabel(PrintActivity activity, CalendarTime calendarTime, boolean isEndIndex) {
        return activity.formatDateLabel(calendarTime, isEndIndex);
    }

    /**
     * Number of days from the start date up to two years later, exclusive.
     */
    static int getTwoYearDayCount(PrintActivity activity) {
        // Copies the start, moves the copy two years forward and subtracts Julian days, minus one.
        // Across two 365-day years that is 730 - 1 = 729.
        CalendarTime limit = new CalendarTime(activity.startTime);
        limit.setYear(activity.startTime.getYear() + 2);
        return limit.getJulianDay() - activity.startTime.getJulianDay() - 1;
    }

    /**
     * The adapter reads the whole cursor right here, so the cursor must still be open when this is
     * called. The dialog is only created, not shown; OK, cancel and a cancel by dismissal each get
     * their own listener.
     */
    static void setupCalendarDialog(PrintActivity activity, Cursor cursor) {
        // The qualified activity.new form is needed because CalendarAccountAdapter is an inner
        // class; its constructor also fills the activity's calendarsById.
        activity.calendarAdapter = activity.new CalendarAccountAdapter(activity, cursor);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.calendars_account, null);
        ListView calendarListView = (ListView) dialogView.findViewById(R.id.list_view);
        calendarListView.setAdapter(activity.calendarAdapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.edit_event_calendar_selector_label);
        builder.setPositiveButton(android.R.string.ok, new VisibilitySaveListener(activity));
        builder.setNegativeButton(android.R.string.cancel, new DialogConfirmListener(activity));
        builder.setOnCancelListener(new DialogCancelListener(activity));

        builder.setView(dialogView);
        activity.calendarDialog = builder.create();
    }

    static void onCalendarChecked(PrintActivity activity, CalendarInfo2 calendar, boolean checked) {
        // Only logs and returns while the selector is not built, which stays the case until the
        // account query returns at least one row.
        if (activity.calendarsSpinner == null || activity.calendarAdapter == null) {
            CalendarLog.logWarnMessage(TAG, " calendar dialog click is null");
            return;
        }
        calendar.visible = checked ? 0 : 1;
        // Redraws the rows so the checkboxes follow the new visible value and stores a preference
        // flag; the spinner label and print range are not refreshed here.
        activity.calendarAdapter.notifyDataSetChanged();
        CalendarHelper2.putBooleanPreference(activity, "preference_Calendar_status", true);
    }

    static void refreshPrintRange(PrintActivity activity) {
        activity.updatePrintRange();
    }

    static void updateCalendarsLabel(PrintActivity activity) {
        // Uses the spinner found in onCreate. Without an adapter, the label is the empty string.
        String label = activity.buildCalendarsLabel();
        activity.calendarsSpinner.setText(label);
    }

    /**
     * The adapter that lists the calendars with checkboxes to choose which ones are printed.
     */
    final class CalendarAccountAdapter extends BaseAdapter {
        /**
         * Holds the kept rows in cursor order; these list positions are what getView and getItemId
         * index into.
         */
        private ArrayList<CalendarInfo2> calendars = new ArrayList<CalendarInfo2>();
        PrintActivity activity;

        CalendarAccountAdapter(PrintActivity activity, Cursor cursor) {
            this.activity = activity;
            // A null or empty cursor leaves both this list and calendarsById empty.
            if (cursor == null || cursor.getCount() <= 0) {
                return;
            }
            // Rewinds to before the first row so the loop reads every row, even if the cursor was
            // moved earlier.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                CalendarInfo2 calendar = new CalendarInfo2();
                calendar.color = cursor.getInt(cursor.getColumnIndexOrThrow(Calendars.CALENDAR_COLOR));
                // The provider color is passed through HSVUtils.changeColor before being stored.
                calendar.color = HSVUtils.changeColor(activity, calendar.color);
                calendar.displayName = cursor.getString(cursor
                        .getColumnIndexOrThrow(Calendars.CALENDAR_DISPLAY_NAME));
                calendar.accountName = cursor.getString(cursor
                        .getColumnIndexOrThrow(Calendars.ACCOUNT_NAME));
                calendar.accountType = cursor.getString(cursor
                        .getColumnIndexOrThrow(Calendars.ACCOUNT_TYPE));
                calendar.id = cursor.getInt(cursor.getColumnIndexOrThrow(Calendars._ID));

                // originalVisible keeps the value loaded from the provider, while visible is later
                // changed by onCalendarChecked.
                calendar.originalVisible = calendar.visible = cursor.getInt(cursor
                        .getColumnIndexOrThrow(Calendars.VISIBLE));

                // Rows of this account type are skipped before they are added, so they appear in
                // neither the list nor calendarsById.
                if ("com.android.hihonor.message".equals(calendar.accountType)) {
                    continue;
                }

                // Chooses the account header text. The Phone account gets the local-calendar
                // string, or the classic account display name when its type equals
                // CalendarUtils.TAG. Accounts that EduCalendarUtils recognizes get their event
                // source, and all others get the account name.
                if ("Phone".equals(calendar.accountName)) {
                    calendar.label = getResources()
                        .getString(R.string.local_calendar);
                    if (CalendarUtils.TAG.equals(calendar.accountType)) {
                        calendar.label = ClassicIdManager.getInstance(activity)
                            .getDisplayAccountName();
                    }
                } else if (EduCalendarUtils.isEduCalendarByName(calendar.accountName)) {
                    // The calCloudData3 column exists only in the extended projection; when it is
                    // absent, the empty string is passed on.
                    int index = cursor.getColumnIndex("calCloudData3");
                    String calCloudData3 = index != -1 ? cursor.getString(index) : "";
                    calendar.label = EduCalendarUtils.getEventSource(activity, calCloudData3);
                } else {
                    calendar.label = calendar.accountName;
                }

                // Only the first calendar of an account shows the account header.
                boolean flag = false;
                // Each pass overwrites flag, so the result comes only from the last calendar
                // already added: the row starts a new header unless that calendar has the same
                // account name. An account type equal to CalendarUtils.TAG always forces a header.
                for (CalendarInfo2 loopCalendar : calendars) {
                    flag = loopCalendar.accountName
                        .equals(calendar.accountName);
                    if (CalendarUtils.TAG.equals(calendar.accountType)) {
                        flag = false;
                    }
                }
                calendar.firstInAccount = !flag;

                // Display names are then replaced by localized strings for the birthday calendar
                // and for the Phone calendar, with the Phone one varying by account type.
                if ("com.android.hihonor.birthday".equals(calendar.accountType)
                        && "Birthday calendar".equals(calendar.displayName)) {
                    calendar.displayName = getResources()
                            .getString(R.string.account_birthday);
                }
                if ("Phone".equals(calendar.displayName)) {
                    calendar.displayName = activity.getResources()
                            .getString(R.string.my_calendar);
                    if (CalendarUtils.TAG.equals(calendar.accountType)) {
                        calendar.displayName = getResources()
                                .getString(R.string.schedule_view);
                    }
                }
                // For this account type, a display name equal to the account name becomes the
                // schedule view string. Otherwise, a name containing @ keeps only the text before
                // the first @, as long as the split yields more than one part.
                if ("com.android.email.exchange".equals(calendar.accountType)) {
                    if (calendar.displayName.equals(calendar.accountName)) {
                        calendar.displayName = getResources()
                                .getString(R.string.schedule_view);
                    } else {
                        String displayName = calendar.displayName;
                        if (displayName.contains("@")) {
                            String[] parts = displayName.split("\\@");
                            if (parts.length > 1 && !displayName.equals(calendar.accountName)) {
                                displayName = parts[0];
                            }
                        }
                        calendar.displayName = displayName;
                    }
                }
                String accountType = calendar.accountType;
                String accountName = calendar.accountName;
                // Local ObreVo accounts show the schedule view name, overriding the display name
                // set above.
                if (!TextUtils.isEmpty(accountType) && !TextUtils.isEmpty(accountName)
                        && accountName.contains("ObreVo") && accountType.equals("LOCAL")) {
                    calendar.displayName = getResources().getString(R.string.schedule_view);
                }
                // These columns are read only when HnUtils reports support; otherwise serviceKey,
                // serviceId and syncId stay null.
                if (HnUtils.isSupportCalDev()) {
                    calendar.serviceKey = cursor.getString(
                            cursor.getColumnIndexOrThrow(Calendars.CAL_SYNC4));
                    calendar.serviceId = cursor.getString(
                            cursor.getColumnIndexOrThrow("service_id"));
                    calendar.syncId = cursor.getString(
                            cursor.getColumnIndexOrThrow(Calendars._SYNC_ID));
                }

                // For this account type the label names the connected service. An empty serviceKey
                // is looked up by serviceId, and three known keys map to service-name strings.
                // Other keys fall back to matching text inside syncId, with the first service-name
                // string as the last choice. An empty syncId keeps the label chosen earlier.
                if ("com.dorbebex.calendar.caldav".equals(calendar.accountType)) {
                    String serviceKey = calendar.serviceKey;
                    if (TextUtils.isEmpty(serviceKey)) {
                        serviceKey = IntelligentDbHelper.getInstance()
                                .getServiceKeyByServiceId(activity, calendar.serviceId);
                    }
                    switch (serviceKey) {
                        case "calendar_kingsoft":
                            calendar.label =
                                    activity.getResources().getString(R.string.wps_service_name);
                            break;
                        case "calendar_dingtalk":
                            calendar.label =
                                    getResources().getString(R.string.ding_talk_service_name);
                            break;
                        case "calendar_lark":
                            calendar.label =
                                    getResources().getString(R.string.lark_service_name);
                            break;
                        default:
                            if (!TextUtils.isEmpty(calendar.syncId)) {
                                if (calendar.syncId.contains("dingtalk")) {
                                    calendar.label =
                                        getResources().getString(R.string.ding_talk_service_name);
                                } else if (calendar.syncId.contains("feishu")) {
                                    calendar.label =
                                            getResources().getString(R.string.lark_service_name);
                                } else {
                                    calendar.label =
                                            activity.getResources().getString(R.string.wps_service_name);
                                }
                            }
                    }
                }

                // Added to the list and, through the outer activity, to calendarsById. A repeated
                // id replaces the earlier map entry, but both rows stay in the list.
                calendars.add(calendar);
                calendarsById.put(calendar.id, calendar);
            }
        }

        public final ArrayList<CalendarInfo2> getCalendars() {
            return calendars;
        }

        @Override
        public final int getCount() {
            return calendars.size();
        }

        @Override
        public final Object getItem(int position) {
            return calendars.get(position);
        }

        @Override
        public final long getItemId(int position) {
            // Item ids are calendar ids, not positions.
            return calendars.get(position).id;
        }

        @Override
        public final View getView(int pos, View convertView, ViewGroup parent) {
            CalendarInfo2 calendar = calendars.get(pos);
            // A recycled row is reused as is; every view below is set on each call, so a recycled
            // row shows nothing left over from its earlier position.
            if (convertView == null) {
                View newView = LayoutInflater.from(activity)
                        .inflate(R.layout.print_accout_item, parent, false);
                convertView = newView;
            }
            View calendarRoot = convertView.findViewById(R.id.calendars);
            HwCheckBox checkbox = (HwCheckBox) convertView.findViewById(R.id.radio);
            checkbox.setChecked(calendar.visible != 0);
            // A fresh listener is bound on each call so that a click acts on this position's
            // calendar and checkbox.
            calendarRoot.setOnClickListener(new CalendarCheckListener(this, calendar, checkbox));

            ColorChipView dot = (ColorChipView) convertView.findViewById(R.id.color);
            int colorKey = HSVUtils.changeColor(activity, calendar.color);
            dot.setColor(colorKey);
            HwTextView accountName = (HwTextView) convertView.findViewById(R.id.account_name);
            accountName.setText(calendar.label);
            View dividerView = convertView.findViewById(R.id.title_line);
            View cancelLine = convertView.findViewById(R.id.line);

            // The first calendar of an account shows the account name, with a divider above it
            // except at position 0. Later calendars of that account hide the name and show the
            // separator line instead.
            if (calendar.firstInAccount) {
                accountName.setVisibility(View.VISIBLE);
                cancelLine.setVisibility(View.GONE);
                if (pos > 0) {
                    dividerView.setVisibility(View.VISIBLE);
                } else {
                    dividerView.setVisibility(View.GONE);
                }
            } else {
                accountName.setVisibility(View.GONE);
                cancelLine.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.GONE);
            }
            HwTextView calendarName = (HwTextView) convertView.findViewById(R.id.calendar_name);
            calendarName.setText(calendar.displayName);
            return convertView;
        }
    }

    /**
     * Loads the calendars and builds the calendar selector from them.
     */
    private final class AccountQueryHandler extends AsyncQueryHandler {

        public AccountQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected final void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // An empty result leaves calendarAdapter null, so the spinner label stays empty and no
            // print range is pushed from here.
            if (cursor == null || cursor.getCount() == 0) {
                CalendarLog.logError(TAG, "cursor is empty");
                if (cursor != null) {
                    cursor.close();
                }
                return;
            }

            switch (token) {
                case ACCOUNTS_TOKEN:
                    // Order matters. The adapter reads the cursor inside setupCalendarDialog, so
                    // the cursor is closed only afterwards, and the label and range need the
                    // adapter and calendarsById already filled.
                    setupCalendarDialog(PrintActivity.this, cursor);
                    cursor.close();
                    updateCalendarsLabel(PrintActivity.this);
                    updatePrintRange();
                    break;

                default:
                    cursor.close();
                    break;
            }
        }
    }

    private String buildCalendarsLabel() {
        // Counts calendars whose visible is 1. All of them gives the all string, some give the
        // part string, and none gives the no-calendar string; for example, 3 of 5 gives part. An
        // empty list counts 0 of 0 and also gives the all string.
        int selectedCalendars = 0;
        if (calendarAdapter == null) {
            CalendarLog.logWarnMessage(TAG, "getCursorCalendarDisplayName->adapter is null");
            return "";
        }
        ArrayList<CalendarInfo2> calendarInfo = calendarAdapter.getCalendars();
        StringBuilder label = new StringBuilder();
        for (CalendarInfo2 calendar : calendarInfo) {
            selectedCalendars += calendar.visible == 1 ? 1 : 0;
        }

        if (selectedCalendars == calendarInfo.size()) {
            label.append(getBaseContext().getResources().getString(com.hihonor.calendar.R.string.all));
        } else if (selectedCalendars > 0) {
            label.append(getBaseContext().getResources().getString(com.hihonor.calendar.R.string.part));
        } else {
            label.append(getBaseContext().getResources().getString(com.hihonor.calendar.R.string.no_calendar_display_name));
        }
        return label.toString();
    }

    // The end date leaves out the year flag when start and end fall in the same year.
    private String formatDateLabel(CalendarTime calendarTime, boolean isEndIndex) {
        String date;
        if (isEndIndex && startTime.getYear() == endTime.getYear()) {

            // Formats a single day by passing the same millisecond value as both ends of the
            // range.
            date = CalendarUtils.getDateRangeText(getBaseContext(), calendarTime.toMillis(),
                    calendarTime.toMillis(), DateUtils.FORMAT_SHOW_DATE);
        } else {
            date = CalendarUtils.getDateRangeText(getBaseContext(), calendarTime.toMillis(),
                    calendarTime.toMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
        }
        return date;
    }

    private void updatePrintRange() {
        // Day count of the range. With rangeSelected it is the inclusive Julian span: start 100
        // and end 104 give 5. Otherwise it is 1, 7, or the days left in the start month including
        // the start day, e.g. 31 - 15 + 1 = 17 from the 15th of a 31-day month; the month default
        // starts on the 1st and so covers the whole month.
        int size = 1;
        if (rangeSelected) {
            size = endTime.getJulianDay() - startTime.getJulianDay() + 1;
        } else {
            switch (viewMode) {
                case DAY_MODE: size = 1;
                    break;
                case WEEK_MODE: size = 7;
                    break;
                case MONTH_MODE: size = startTime.getActualMaximum(Calendar.DAY_OF_MONTH)
                        - startTime.getMonthDay()
                        + 1;
                    break;
                default:
            }
        }
        // Hands the fragment the shared eventsByDay and calendarsById maps along with the start,
        // length and mode, then resets the scroll view's views.
        printFragment.showPrintData(startTime, size, eventsByDay,
                viewMode, getBaseContext(), calendarsById);
        scrollView.resetViews();
    }

    /**
     * 显示日期选择器
     *
     * @param which 标识动作
     * @param calendarTime 被选择对象
     */
    private void showDatePicker(final int which, final CalendarTime calendarTime) {
        // which travels to DatePickerListener with the picked time. A value of 0 keeps the
        // start-date accessibility labels, and any other value switches to the end-date labels.
        DatePickerListener listener = new DatePickerListener(this, which);
        datePicker = new CustomHwDateAndTimePickerDialog(this, calendarTime.toMillis(), false, listener);
        String startDateLabel = getResources().getString(R.string.accessibility_pick_start_date);
        String startTimeLabel = getResources().getString(R.string.accessibility_pick_start_time);
        if (which != 0) {
            startDateLabel = getResources().getString(R.string.accessibility_pick_end_date);
            startTimeLabel = getResources().getString(R.string.accessibility_pick_end_time);
        }
        datePicker.setLabels(startDateLabel, startTimeLabel);
        datePicker.setLunarEnabled(false);
        DialogUtils.safeDialogShow(this, datePicker, true, false);
        CalendarUtils.setDialogButtonStyle(this, datePicker);
    }

    @Override
    protected final void onDestroy() {
        // Clears queued print work before the activity is torn down.
        PrintThreadPoolManager.getInstance().clearQueue();
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }

        // The up arrow enabled in onCreate arrives as android.R.id.home and closes the activity;
        // other items go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected final void onPause() {
        super.onPause();
    }

    @Override
    protected final void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the orientation rule from onCreate and the immersive view flags on every
        // configuration change.
        if (DeviceUtils.isPcDisplayMode() || ValmeBexUtil.isFoldExpanded()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        ImmersiveHelper.setViewFlags(this);
    }

    /**
     * A calendar row of the calendar selector.
     */
    public static final class CalendarInfo2 implements Comparable {
        /**
         * Provider row id; it is the key in calendarsById and the adapter's item id.
         */
        long id;

        /**
         * Account header text, shown only on rows where firstInAccount is true.
         */
        String label;

        String displayName;

        String accountName;

        String accountType;

        /**
         * A value of 1 counts as selected in buildCalendarsLabel, and any non-zero value checks
         * the row's checkbox in getView.
         */
        int visible;

        int color;

        /**
         * Decides whether getView shows the account name and divider or the inner separator line.
         */
        boolean firstInAccount;

        /**
         * Visibility as loaded from the provider, kept apart from the editable visible field.
         */
        int originalVisible;

        String serviceId;

        /**
         * Read from CAL_SYNC4 when supported, or looked up by serviceId when empty for that
         * account type.
         */
        String serviceKey;

        String syncId;

        /**
         * Orders by id ascending. Because the raw Comparable accepts any object, comparing with
         * anything other than a CalendarInfo2 throws ClassCastException.
         */
        @Override
        public final int compareTo(Object another) {
            CalendarInfo2 calendar = (CalendarInfo2) another;

            return this.id > calendar.id ? 1 : this.id < calendar.id ? -1 : 0;
        }
    }

}
