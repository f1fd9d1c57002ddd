/*
 * Drives the reminder rows of an event screen. It loads the preset reminder times and labels from
 * resources and default times from shared preferences. It builds one row per reminder, and each
 * row's ShowReminderTimeListClickListener opens a preset list, a number-picker dialog for timed
 * events or ReminderTimePickerActivity for all-day events. Chosen values are written into the
 * row's CustomTextView and either into the edit presenter's model or, once mEventId is set,
 * straight to the Reminders and Events providers. Custom minute and day values that are not
 * presets are kept in sorted side lists so their labels can be shown.
 */
package com.hihonor.calendar.event.reminder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.calendar.AsyncQueryService;
import com.android.calendar.CalendarEventModel;
import com.android.calendar.GeneralPreferences;
import com.android.calendar.RingtoneLauncher;
import com.android.calendar.Utils;
import com.android.calendar.customreminder.ReminderTimePickerActivity;
import com.android.calendar.event.EditEventHelper;
import com.android.calendar.event.EventViewUtils;
import com.android.calendar.util.CustomTextView;
import com.android.calendar.util.EduCalendarUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.android.widget.ListView;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarThreadPool;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.FloatWindowUtil;
import com.hihonor.calendar.common.utils.HnDialogUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.editevent.IEditEventPresenter;
import com.hihonor.calendar.floatingview.FloatViewActivity;
import com.hihonor.calendar.smartScan.AnalyzeData;
import com.hihonor.calendar.task.common.thread.ThreadManager;
import com.hihonor.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker;
import com.hihonor.uikit.hwadvancednumberpicker.widget.HwCardLinearLayout;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwradiobutton.widget.HwRadioButton;
import com.hihonor.uikit.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * 提醒辅助类
 */
public class EventReminderHelper {
    private static final String TAG = "EventReminderHelper";
    public static final int ALLDAY_CUSTOM_INDEX = 6;
    private static final int CONTENT_PROVIDER_SIZE = 3;
    public static final int CUSTOM_INDEX = 11;
    public static final int DAY_TYPE = 0;
    public static final int DAYS_ONE_WEEK = 7;
    public static final int DEFAULT_HOUR = 9;
    private static final int DEFAULT_MAX = 99;
    private static final int DEFAULT_MIN = 1;
    private static final int DEFAULT_SNOOZE_DURATION = 5;
    private static final int DEFAULT_SNOOZE_TIMES = 1;
    public static final int EVENT_ADD_STATE = 2;
    public static final int EVENT_EDIT_STATE = 3;
    public static final int EVENT_IMPORT_STATE = 5;
    public static final int EVENT_INFO_STATE = 1;
    public static final int EVENT_SCAN_ADD_STATE = 4;
    private static final int FAILURE_DEFAULT = -1;
    private static final int FIFTEEN_MINUTES = 15;
    private static final int FIVE_MINUTES = 5;
    public static final int HALF_DAY_HOUR = 12;
    public static final int HOURS_ONE_DAY = 24;
    public static final int MAX_DEFAULT_REMINDER_NUMBER = 5;
    private static final int MAX_HOUR = 24;
    private static final int MAX_MINUTE = 59;
    private static final int MINUTES_INDEX = 2;
    private static final int MINUTES_IN_NINE_TIME = 480;
    public static final int MINUTES_ONE_HOUR = 60;
    private static final int NO_REMINDER = -1001;
    public static final String REMINDERS_FREQUENCY = "frequency";
    /**
     * Used by the old-phone branch of saveReminders, which deletes one reminder row by event id
     * and its exact minute offset.
     */
    public static final String REMINDERS_NEW_WHERE = "event_id=? AND minutes=?";
    public static final String REMINDERS_WHERE = "event_id=?";
    private static final int RADIX = 10;
    private static final int RATIO_EIGHTY = 80;
    private static final int RATIO_FIFTEEN = 15;
    private static final int RATIO_FORTY = 40;
    private static final int RATIO_FORTY_FIVE = 45;
    private static final int RATIO_FIFTY = 50;
    private static final int RATIO_FIVE = 5;
    private static final int RATIO_HUNDRED = 100;
    private static final int RATIO_NINETY = 90;
    private static final int RATIO_HUNDRED_TWENTY = 120;
    private static final int RATIO_SEVENTY = 70;
    private static final int RATIO_SEVENTY_FIVE = 75;
    private static final int RATIO_SIXTY = 60;
    private static final int RATIO_TEN = 10;
    private static final int RATIO_THIRTY = 30;
    private static final int RATIO_TWENTY = 20;
    private static final int RATIO_TWENTY_FIVE = 25;
    private static final int SNOOZE_TIME_FIVE = 5;
    private static final int SNOOZE_TIME_ONE = 1;
    private static final int SNOOZE_TIME_THREE = 3;
    private static final int SNOOZE_TIME_ZERO = 0;
    private static final String SPLIT_COMMA = " , ";
    private static final int TEN_MINUTES = 10;
    private static final int THIRTY_MINUTES = 30;
    private static final int TIME_TYPE_DAY = 2;
    private static final int TIME_TYPE_HOUR = 1;
    private static final int TIME_TYPE_MINUTE = 0;
    private static final int TIME_TYPE_WEEK = 3;
    private static final int TWENTY_FIVE_MINUTES = 25;
    private static final int TWENTY_MINUTES = 20;
    public static final int WEEK_TYPE = 1;
    private static final int ZERO_MINUTES = 0;
    /**
     * Passed to ReminderTimePickerActivity under SWITCH_STATUS as 1 for an alarm switch that is on
     * and 2 for one that is off.
     */
    public static int CLOSE_CLOCK_ALARM = 2;
    public static String FROM_TYPE = "from_type";
    public static int OPEN_CLOCK_ALARM = 1;
    public static String SWITCH_STATUS = "switch_status";
    public static String TEMPLATE_TYPE = "template_type";
    private String mAccountType;
    private Activity mActivity;
    private FrameLayout mAddReminderView;
    private boolean mAllDay;
    private AnalyzeData mAnalyzeData;
    private String mCalendarAllowedReminders;
    private CustomTextView mClickTextView;
    private Context mContext;
    private int mDefaultReminderDays;
    private int mDefaultReminderMinutes;
    private IEditEventPresenter mEditEventPresenter;

    /**
     * Created once in setReminderItemClickListener for the outer layout; setSwichState and
     * dismissAllDialog reach that listener's dialog and switch through this field.
     */
    private ShowReminderTimeListClickListener mFirstReminderListtener;
    /**
     * The listener whose list dialog was opened most recently; dismissAllDialog uses it to close
     * dialogs that belong to rows other than the first one.
     */
    private ShowReminderTimeListClickListener mActiveReminderListener;
    /**
     * True when the parent view is the lyra custom reminder layout; such rows get no click or
     * remove handlers, and isShowAddButton returns false for them in the info state.
     */
    private boolean misInward;

    private String mFrequency;
    private boolean mHasClockAlarm;
    private boolean mIsAllDay;
    private boolean mIsBirthDay;
    private boolean mIsTask = false;

    private IReminderModified mModifiedCallback;
    private ArrayList<String> mReminderDayLabels;
    public ArrayList<Integer> mReminderDayValues;
    private LinearLayout mReminderItemsContainer;
    private ArrayList<String> mReminderMethodLabels;
    private ArrayList<Integer> mReminderMethodValues;
    private ArrayList<String> mReminderMinuteLabels;
    private ArrayList<Integer> mReminderMinuteValues;
    private View mReminderParentLayout;
    private HwSwitch mReminderSwitch;
    private ReminderTimeEntity mReminderTimeEntity;
    private long mStartTimeMillis;
    private boolean mSwitchClockAlarm;
    private int mTemplateType;
    private View.OnClickListener removeListener;
    /**
     * -1 means the event is not yet stored, so changes go into the presenter's model; any other
     * value makes the dialogs save straight to the provider.
     */
    private long mEventId = -1;
    /**
     * Minute offsets of the reminders loaded by initReminderLayout; handleReminderItemClick
     * replaces the contents with the single value just chosen.
     */
    private ArrayList<Integer> mReminderListForMinOrDays = new ArrayList<>();
    private int mDefaultReminderTime = 10;
    private int mDefaultReminderDayTime = 0;
    /**
     * Candidate default offsets for a new timed reminder; getDefaultReminderTimes uses the array
     * length minus one (10) as the row count at which it stops looking for a free value.
     */
    private final int[] mDefaultMinuteValues = {-1, 0, 5, 10, 15, 30, 60, 120, 1440, 2880, 10080};
    /**
     * All-day counterpart of mDefaultMinuteValues, with the same length-minus-one (5) limit.
     */
    private final int[] mDefaultDayValues = {-1, 0, 1440, 2880, 4320, 10080};
    /**
     * Reminders whose method is not allowed for the calendar; they get no row, but
     * getReminderEntryList appends them so that saving keeps them.
     */
    private ArrayList<CalendarEventModel.ReminderEntry> mUnsupportedReminders = new ArrayList<>();
    /**
     * Custom timed offsets that have no entry in mReminderMinuteValues, kept in ascending order by
     * addMinutesToList and matched index by index to mCustomMinuteLabels.
     */
    private ArrayList<Integer> mCustomMinuteValues = new ArrayList<>();
    private ArrayList<Integer> mCustomDayValues = new ArrayList<>();
    private ArrayList<String> mCustomMinuteLabels = new ArrayList<>();
    private ArrayList<String> mCustomDayLabels = new ArrayList<>();
    /**
     * Snapshot of the supported reminders loaded into the layout; saveReminders compares it with
     * the current rows to decide what to delete and insert.
     */
    private ArrayList<CalendarEventModel.ReminderEntry> mOriginalReminders = new ArrayList<>();
    private int mNum = 1;
    private int mMin = 5;
    private int mFromType;
    private int mEventState = 1;
    private String mAccountName = "";
    /**
     * The item layouts currently shown, in insertion order; their count is checked against
     * mMaxReminders and read back by getReminderEntryList.
     */
    private final ArrayList<LinearLayout> mReminderViews = new ArrayList<>(10);
    private boolean mIsInColumn;
    private int mMaxReminders = MAX_DEFAULT_REMINDER_NUMBER;

    /**
     * Used by the add, edit, scan and import screens, where the state constant picks the row limit
     * and whether the add button shows; mEventId stays -1.
     */
    public EventReminderHelper(Activity activity, View view, int state) {
        this.misInward = false;
        this.mIsBirthDay = false;
        init(activity, view);
        this.mEventState = state;
    }

    /**
     * Used by the event info screen, where the event already exists, so a chosen reminder is saved
     * through the provider at once.
     */
    public EventReminderHelper(Activity activity, View view, EventReminderInfo info) {
        this.misInward = false;
        this.mIsBirthDay = false;
        init(activity, view);
        this.mEventState = EVENT_INFO_STATE;
        this.mEventId = info.getEventId();
        this.mIsInColumn = info.isInColumn();
        this.mFromType = 3;
    }

    /**
     * setReminderItemClickListener runs before prepareReminders because removeListener must exist
     * before any row is built. The initial ReminderTimeEntity uses DEFAULT_HOUR as its hour value.
     */
    private void init(Activity activity, View reminderParentView) {
        this.mContext = activity.getApplicationContext();
        this.mActivity = activity;
        this.mReminderParentLayout = reminderParentView;
        this.misInward = reminderParentView.getId() == R.id.lyra_event_custom_reminder_layout;
        this.mAddReminderView = (FrameLayout) this.mReminderParentLayout.findViewById(R.id.reminders_row);
        this.mReminderItemsContainer = (LinearLayout) this.mReminderParentLayout.findViewById(R.id.reminder_items_container);
        Resources resources = this.mContext.getResources();
        this.mReminderMethodValues = EventViewUtils.loadIntegerArray(resources, R.array.reminder_methods_values);
        this.mReminderDayValues = EventViewUtils.loadIntegerArray(resources, R.array.reminder_days_values);
        this.mReminderMinuteValues = EventViewUtils.loadIntegerArray(resources, R.array.reminder_minutes_values);
        this.mReminderDayLabels = Utils.formatHasNumStringListWithLocale(EventViewUtils.loadStringArray(resources, R.array.event_reminder_days_labels));
        this.mReminderMinuteLabels = Utils.formatHasNumStringListWithLocale(EventViewUtils.loadStringArray(resources, R.array.reminder_minutes_labels));
        this.mReminderTimeEntity = new ReminderTimeEntity(DAY_TYPE, DAY_TYPE, DAY_TYPE, 9, DAY_TYPE);
        SharedPreferences sharedPreferences = CommonUtils.getSharedPreferences(this.mActivity);
        // The stored preference is a string, so it is parsed here, and a missing or unparsable
        // value becomes -1, which addReminder reads as "no preferred default".
        this.mDefaultReminderMinutes = Utils.parseInt(sharedPreferences.getString("preferences_default_reminder", "-1"), -1);
        this.mDefaultReminderDays = Utils.parseInt(sharedPreferences.getString("preferences_default_reminder_allday", "-1"), -1);
        setReminderItemClickListener();
        prepareReminders();
    }

    /**
     * The day-or-minute choice in the loop reads mIsAllDay, which setHasClockAlarm sets, not the
     * isAllDay argument, so setHasClockAlarm should run first. Only the first five entries are
     * read. Rows are built only when layoutInit is true; otherwise just the lists are refreshed.
     */
    public void initReminderLayout(ArrayList<CalendarEventModel.ReminderEntry> reminders, boolean isAllDay, String allowedReminders, String accountType, boolean layoutInit, long startTimeMillis) {
        this.mAccountType = accountType;
        this.mAllDay = isAllDay;
        this.mStartTimeMillis = startTimeMillis;
        // Narrows mReminderMethodValues in place, so methods dropped here stay dropped for later
        // calls on the same helper.
        if (!TextUtils.isEmpty(allowedReminders)) {
            reduceMethodList(this.mReminderMethodValues, allowedReminders);
        }
        // Custom lists and snooze data are rebuilt from scratch each time so that values from an
        // earlier event do not leak into this one.
        this.mReminderListForMinOrDays.clear();
        this.mCustomMinuteValues.clear();
        this.mCustomMinuteLabels.clear();
        this.mCustomDayValues.clear();
        this.mCustomDayLabels.clear();
        initSnoozeData();
        this.mUnsupportedReminders.clear();
        this.mOriginalReminders.clear();
        int size = reminders.size();
        for (int i = DAY_TYPE; i < size && i < MAX_DEFAULT_REMINDER_NUMBER; i++) {
            CalendarEventModel.ReminderEntry reminder = reminders.get(i);
            // A method of 0 is always treated as supported, even if the allowed list leaves it
            // out.
            if (!this.mReminderMethodValues.contains(Integer.valueOf(reminder.getMethod())) && reminder.getMethod() != 0) {
                this.mUnsupportedReminders.add(reminder);
            } else {
                if (this.mIsAllDay) {
                    addDayMinutesToList(this.mReminderDayValues, this.mReminderDayLabels, reminder.getMinutes());
                } else {
                    addMinutesToList(this.mReminderMinuteValues, this.mReminderMinuteLabels, reminder.getMinutes());
                }
                this.mOriginalReminders.add(reminder);
                this.mReminderListForMinOrDays.add(Integer.valueOf(reminder.getMinutes()));
            }
        }
        // Sorting before the rows are built makes the rows appear in ReminderEntry order, whatever
        // order the caller supplied.
        Collections.sort(this.mOriginalReminders);
        Log.i(TAG, "initReminderLayout reminders" + this.mOriginalReminders);
        if (layoutInit) {
            int originalSize = this.mOriginalReminders.size();
            for (int index = DAY_TYPE; index < originalSize; index++) {
                // Each row gets its own ShowReminderTimeListClickListener, so its dialogs and
                // CustomTextView belong to that row alone.
                addReminder(this.mActivity, this.mReminderParentLayout, this.removeListener, this.mReminderViews, this.mOriginalReminders.get(index), this.mMaxReminders, (ReminderItemClickListener) new ShowReminderTimeListClickListener(), isShowAddButton(), this.mIsAllDay);
            }
            EventViewUtils.updateAddReminderButton(this.mReminderParentLayout, this.mReminderViews, this.mMaxReminders, isShowAddButton());
        }
    }

    public void setIsBirthDay(boolean isBirthDay) {
        this.mIsBirthDay = isBirthDay;
    }

    public boolean getIsBirthDay() {
        return this.mIsBirthDay;
    }

    public boolean isTask() {
        return this.mIsTask;
    }

    public void setIsTask(boolean isTask) {
        this.mIsTask = isTask;
    }

    /**
     * The shared remove callback is always installed; the add-row click is wired only for the
     * outer layout. Each add first adds a row and then notifies mModifiedCallback.
     */
    private void setReminderItemClickListener() {
        if (this.mReminderParentLayout == null) {
            return;
        }
        this.removeListener = new RemoveReminderLayoutCallback();
        if (!this.misInward) {
            if (this.mFirstReminderListtener == null) {
                this.mFirstReminderListtener = new ShowReminderTimeListClickListener();
            }
            if (this.mAddReminderView != null) {
                this.mAddReminderView.setOnClickListener(view -> {
                    addReminder();
                    notifyModifiedCallback();
                });
            }
        }
    }

    private void notifyModifiedCallback() {
        IReminderModified iReminderModified = this.mModifiedCallback;
        if (iReminderModified != null) {
            iReminderModified.updateReminderView();
        }
    }

    public void setAccountName(String accountName) {
        this.mAccountName = accountName;
    }

    public ArrayList<CalendarEventModel.ReminderEntry> getOriginalReminders() {
        return this.mOriginalReminders;
    }

    /**
     * Times below 1 are replaced by DEFAULT_SNOOZE_DURATION (5) and durations below 1 by 0 before
     * the two plural strings are combined through R.string.date_DST.
     */
    private String setSnoozeTypeStr(int times, int duration) {
        if (times < 1) {
            times = DEFAULT_SNOOZE_DURATION;
        }
        if (duration < 1) {
            duration = DAY_TYPE;
        }
        return this.mContext.getResources().getString(R.string.date_DST, this.mContext.getResources().getQuantityString(R.plurals.reminder_minutes, times, Integer.valueOf(times)), this.mContext.getResources().getQuantityString(R.plurals.snooze_duration_new_num, duration, Integer.valueOf(duration)));
    }

    /**
     * mFrequency is expected in the form "minutes;count", for example "10;3" gives mMin 10 and
     * mNum 3. An empty value falls back to 5 and 1.
     */
    private void resetSnoozeData() {
        if (!TextUtils.isEmpty(this.mFrequency)) {
            this.mMin = Integer.parseInt(this.mFrequency.split(";")[DAY_TYPE]);
            this.mNum = Integer.parseInt(this.mFrequency.split(";")[WEEK_TYPE]);
            return;
        }
        this.mMin = DEFAULT_SNOOZE_DURATION;
        this.mNum = WEEK_TYPE;
    }

    private void initSnoozeData() {
        this.mMin = DEFAULT_SNOOZE_DURATION;
        this.mNum = WEEK_TYPE;
        this.mFrequency = "";
    }

    public void destroyView() {
        View view = this.mReminderParentLayout;
        if (view == null) {
            return;
        }
        // Only the first-row click listener is cleared; the item rows in mReminderItemsContainer
        // keep theirs.
        View defaultRow = view.findViewById(R.id.reminder_first_row);
        if (defaultRow != null) {
            defaultRow.setOnClickListener(null);
        }
    }

    public void setSwichState(boolean isEnable) {
        HwSwitch hwSwitch = this.mReminderSwitch;
        // Needs both the list dialog switch (set when a list dialog is first built) and the first
        // listener's custom-dialog switch; if either is missing, neither is changed and an error
        // is logged.
        if (hwSwitch != null && this.mFirstReminderListtener != null && this.mFirstReminderListtener.mCustomSwitch != null) {
            hwSwitch.setChecked(isEnable);
            this.mFirstReminderListtener.mCustomSwitch.setChecked(isEnable);
            return;
        }
        Log.error(TAG, "reminder switch is null");
    }

    public void dismissAllDialog() {
        ShowReminderTimeListClickListener showReminderTimeListClickListener = this.mFirstReminderListtener;
        if (showReminderTimeListClickListener != null) {
            showReminderTimeListClickListener.dismissAllDialog();
        }
        ShowReminderTimeListClickListener activeListener = this.mActiveReminderListener;
        // The identity check keeps the first row's dialogs from being dismissed twice when it is
        // also the active one.
        if (activeListener != null && activeListener != showReminderTimeListClickListener) {
            activeListener.dismissAllDialog();
        }
    }

    /**
     * Removes every row and empties mReminderViews, then refreshes the add button for zero rows.
     */
    public void updateRemindersView() {
        clearReminderContainer();
        EventViewUtils.updateAddReminderButton(this.mReminderParentLayout, this.mReminderViews, this.mMaxReminders, isShowAddButton());
    }

    /**
     * Formats with the default locale's NumberFormat, so for example 1234 becomes "1,234" in an
     * English locale. On any exception the plain String.valueOf text is returned.
     */
    private static String getLocalDigitString(long number) {
        String localDigitString = String.valueOf(number);
        try {
            return NumberFormat.getInstance(Locale.getDefault()).format(number);
        } catch (NumberFormatException e) {
            Log.warning(TAG, "NumberFormatException");
            return localDigitString;
        } catch (Exception e) {
            Log.warning(TAG, "Exception: " + e.getClass());
            return localDigitString;
        }
    }

    /**
     * Does nothing unless both lists are non-null. For the old phone account type it builds a diff
     * by minutes: with originals [10, 30] and new rows [30, 60], 10 is deleted by event id and
     * minutes and 60 is inserted, while 30 is left alone. The batch runs on a ThreadManager
     * thread. Other account types pass both lists to EditEventHelper.saveReminders.
     */
    private void saveReminders(long eventId, ArrayList<ContentProviderOperation> operations, ArrayList<CalendarEventModel.ReminderEntry> reminders) {
        if (operations != null && reminders != null) {
            ContentValues values = new ContentValues();
            ArrayList arrayList = new ArrayList();
            for (CalendarEventModel.ReminderEntry original : this.mOriginalReminders) {
                arrayList.add(Integer.valueOf(original.getMinutes()));
            }
            if (TextUtils.equals(this.mAccountType, Utils.OLD_PHONE_TYPE)) {
                int existingSize = arrayList.size();
                // For each original offset, scans the new list; reaching the end without a match
                // queues a delete for that offset.
                for (int i = DAY_TYPE; i < existingSize; i++) {
                    int minutes = ((Integer) arrayList.get(i)).intValue();
                    int j = DAY_TYPE;
                    while (true) {
                        if (j >= reminders.size()) {
                            Log.info(TAG, "old phone type delete changed minutes:" + minutes);
                            String[] whereArgs = {Long.toString(eventId), String.valueOf(minutes)};
                            ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(CalendarContract.Reminders.CONTENT_URI);
                            builder.withSelection(REMINDERS_NEW_WHERE, whereArgs);
                            operations.add(builder.build());
                            break;
                        } else if (minutes == reminders.get(j).getMinutes()) {
                            Log.info(TAG, "old phone type original Reminder Time isExit");
                            break;
                        } else {
                            j += WEEK_TYPE;
                        }
                    }
                }
                int rSize = reminders.size();
                // Inserts only offsets that were not among the originals; one ContentValues object
                // is cleared and refilled for each insert.
                for (int k = DAY_TYPE; k < rSize; k += WEEK_TYPE) {
                    CalendarEventModel.ReminderEntry re = reminders.get(k);
                    if (arrayList.contains(Integer.valueOf(re.getMinutes()))) {
                        Log.info(TAG, "old phone type  reminder Time isExit");
                    } else {
                        values.clear();
                        values.put("minutes", Integer.valueOf(re.getMinutes()));
                        values.put("method", Integer.valueOf(re.getMethod()));
                        values.put("event_id", Long.valueOf(eventId));
                        operations.add(ContentProviderOperation.newInsert(CalendarContract.Reminders.CONTENT_URI).withValues(values).build());
                    }
                }
                ThreadManager.getInstance().postAsync(new Runnable() {
                    @Override
                    public void run() {
                        new AsyncQueryService(EventReminderHelper.this.mContext).startBatch(0, null, CalendarContract.Calendars.CONTENT_URI.getAuthority(), operations, 0L);
                    }
                });
            } else {
                EditEventHelper.saveReminders(new AsyncQueryService(this.mContext), this.mEventId, reminders, this.mOriginalReminders, true);
            }
            Log.hiLogPrintf("saveReminders", "修改日程表数据: save Event Reminders");
        }
    }

    /**
     * Applies the result of ReminderTimePickerActivity to mClickTextView, the row that
     * handleCustomItemClick stored. A value already used by another row removes that row instead
     * of relabeling it. If the event is stored or no model is reachable, reminders and the alarm
     * flag are saved now; otherwise only the model and scan data get the alarm flag.
     */
    public void setReminderTimePickerActivityResult(String reminderDayString, int reminderValue, boolean isAlarmClock, int modifyType, int type, int hourValue, int minutesValue, int halfDayType) {
        if (this.mCustomDayValues == null) {
            return;
        }
        Log.info(TAG, "setReminderTimePickerActivityResult time " + reminderDayString + " reminderTime" + reminderValue);
        this.mReminderTimeEntity = new ReminderTimeEntity(modifyType, type, halfDayType, hourValue, minutesValue);
        boolean isExit = !EventViewUtils.isDuplicateCustomReminder(this.mReminderViews, this.mClickTextView, this.mCustomDayValues, reminderValue);
        if (isExit) {
            this.mCustomDayValues.add(Integer.valueOf(reminderValue));
            // The row is labeled with ALLDAY_CUSTOM_INDEX (6), which updateReminderTextString
            // reads as the all-day custom tag.
            updateReminderTextString(this.mClickTextView, String.valueOf(6), reminderDayString, reminderValue);
        } else {
            removeReminderLayout(this.mClickTextView);
        }
        this.mReminderTimeEntity = new ReminderTimeEntity(modifyType, type, halfDayType, hourValue, minutesValue);
        this.mSwitchClockAlarm = isAlarmClock;
        IEditEventPresenter iEditEventPresenter = this.mEditEventPresenter;
        if (iEditEventPresenter == null || this.mEventId != -1 || iEditEventPresenter.getModel() == null) {
            saveReminders(this.mEventId);
            saveClockAlarm();
        } else {
            this.mEditEventPresenter.getModel().setAlarmClock(isAlarmClock);
            if (this.mAnalyzeData != null) {
                this.mAnalyzeData.setIsAlarmClock(isAlarmClock);
            }
        }
        notifyModifiedCallback();
    }

    private void saveClockAlarm() {
        // Writes only when clock alarms are supported and the switch differs from the stored flag,
        // so pressing OK again without a change does no provider update.
        if (HnUtils.isSupportClockAlarm() && this.mHasClockAlarm != this.mSwitchClockAlarm) {
            Log.info(TAG, " saveClockAlarm mHasClockAlarm " + this.mHasClockAlarm);
            final Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, this.mEventId);
            final ContentValues values = new ContentValues();
            // Stored as 1 for on and 0 for off; the two type constants are used here only as those
            // numbers.
            values.put("hasAlarmClock", Integer.valueOf(this.mSwitchClockAlarm ? WEEK_TYPE : DAY_TYPE));
            CalendarThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    EventReminderHelper.this.mContext.getContentResolver().update(uri, values, (String) null, (String[]) null);
                    // mHasClockAlarm is updated on the pool thread after the provider update, so a
                    // second saveClockAlarm issued before that may still see the old flag and
                    // write again.
                    EventReminderHelper.this.mHasClockAlarm = EventReminderHelper.this.mSwitchClockAlarm;
                    RingtoneLauncher.setClockChannelSound(EventReminderHelper.this.mActivity.getApplicationContext());
                }
            });
            return;
        }
        Log.info(TAG, " saveClockAlarm not changed ");
    }

    private void saveReminders(long eventId) {
        saveReminders(eventId, new ArrayList<>(CONTENT_PROVIDER_SIZE), getReminderEntryList());
    }

    /**
     * viewTag is the row's list index as text, with "11" and "6" as the timed and all-day custom
     * tags. The minutes come from the preset list at that index, from the custom value passed in,
     * or, for -1002 and -1003, from the stored default preference. For birthdays 540 minutes (nine
     * hours) are subtracted before the model entry is replaced through setReminderEntry and the
     * text view is updated.
     */
    private void updateReminderTextString(CustomTextView textView, String viewTag, String reminderDayString, int reminderMinutes) {
        int customTime;
        if (viewTag.isEmpty()) {
            return;
        }
        int entityMinutes = updateAllDayReminderEntity(viewTag, DAY_TYPE);
        if (!this.mAllDay && Utils.stringToInt(viewTag) == 11 && this.mCustomMinuteValues != null) {
            if (reminderMinutes == -1002) {
                entityMinutes = this.mContext.getSharedPreferences("com.android.calendar_preferences", DAY_TYPE).getInt("reminder_time", DAY_TYPE);
            } else {
                entityMinutes = reminderMinutes;
            }
            customTime = entityMinutes;
        } else if (this.mAllDay && Utils.stringToInt(viewTag) == 6 && this.mCustomDayValues != null) {
            if (reminderMinutes == -1003) {
                entityMinutes = this.mContext.getSharedPreferences("com.android.calendar_preferences", DAY_TYPE).getInt("allday_reminder_Time", DAY_TYPE);
            } else {
                entityMinutes = reminderMinutes;
            }
            customTime = entityMinutes;
        } else {
            customTime = entityMinutes;
        }
        if (this.mIsBirthDay) {
            customTime -= 540;
        }
        if (textView != null) {
            // The old custom time is read before setCustomTime overwrites it, so setReminderEntry
            // can find and replace the old entry in the model.
            setReminderEntry(textView.getCustomTime(), customTime);
            textView.setText(reminderDayString);
            textView.setTextLabel(viewTag);
            textView.setCustomTime(customTime);
            Log.info(TAG, "updateReminderLayout minutes " + customTime + " label " + viewTag + " state " + this.mEventState);
            return;
        }
        Log.warn(TAG, "updateReminderLayout textView null when state " + this.mEventState);
    }

    /**
     * Returns the preset value at the tag index, or reminderMinutes if the index is outside the
     * list. For all-day whole-day values it also loads mReminderTimeEntity: 2880 gives 2 days with
     * time type 0, and 10080 gives 1 week with time type 1. In both cases the time is set to 9:00,
     * with half-day type 0.
     */
    private int updateAllDayReminderEntity(String viewTag, int reminderMinutes) {
        int minutes = reminderMinutes;
        ArrayList<Integer> reminderValues;
        if (this.mAllDay) {
            reminderValues = this.mReminderDayValues;
        } else {
            reminderValues = this.mReminderMinuteValues;
        }
        if (Utils.stringToInt(viewTag) >= 0 && reminderValues.size() > Utils.stringToInt(viewTag)) {
            minutes = reminderValues.get(Utils.stringToInt(viewTag)).intValue();
            if (this.mAllDay && minutes % 1440 == 0) {
                int reminderValue = minutes / 1440;
                // Whole weeks are shown in weeks only from seven days up; 3 days or 10 days stay
                // in days.
                if (reminderValue < 7 || reminderValue % 7 != 0) {
                    this.mReminderTimeEntity.setReminderValue(reminderValue);
                    this.mReminderTimeEntity.setTimeType(0);
                } else {
                    this.mReminderTimeEntity.setReminderValue(reminderValue / 7);
                    this.mReminderTimeEntity.setTimeType(WEEK_TYPE);
                }
                this.mReminderTimeEntity.setHalfDayType(DAY_TYPE);
                this.mReminderTimeEntity.setHourValue(9);
                this.mReminderTimeEntity.setMinutesValue(DAY_TYPE);
            }
        }
        return minutes;
    }

    /**
     * Works only when the presenter has a model. If the new minutes already exist in the model,
     * nothing changes. Otherwise the first entry equal to preminutes is replaced, and if there is
     * none the new entry is appended. For example, with model [10, 30], preminutes 10 and minutes
     * 15 give [15, 30], and minutes 30 leaves it as is. The entry uses method 1 and the current
     * mFrequency.
     */
    private void setReminderEntry(int preminutes, int minutes) {
        boolean isAdd = true;
        CalendarEventModel.ReminderEntry changedRemind = CalendarEventModel.ReminderEntry.valueOf(minutes, WEEK_TYPE, this.mFrequency);
        if (this.mEditEventPresenter == null || this.mEditEventPresenter.getModel() == null) {
            return;
        }
        ArrayList<CalendarEventModel.ReminderEntry> originalReminders = this.mEditEventPresenter.getModel().mReminders;
        int modifyIndex = -1;
        for (int index = DAY_TYPE; index < originalReminders.size(); index++) {
            int reminderMinutes = originalReminders.get(index).getMinutes();
            if (minutes == reminderMinutes) {
                // already present, nothing to add or replace
                isAdd = false;
                modifyIndex = -1;
                break;
            }
            if (reminderMinutes == preminutes && modifyIndex == -1) {
                isAdd = false;
                modifyIndex = index;
            }
        }
        Log.info(TAG, "setReminderEntry minutes:" + minutes + " isAdd:" + isAdd + " update " + modifyIndex + " state " + this.mEventState);
        if (isAdd) {
            this.mEditEventPresenter.getModel().mReminders.add(changedRemind);
        } else if (modifyIndex != -1) {
            this.mEditEventPresenter.getModel().mReminders.set(modifyIndex, changedRemind);
        }
        // Scan data keeps only the latest changed reminder, not the full list.
        if (this.mAnalyzeData != null) {
            this.mAnalyzeData.mReminders = new ArrayList<>();
            this.mAnalyzeData.mReminders.add(changedRemind);
        }
    }

    /**
     * Reads the current rows through EventViewUtils, then appends the unsupported reminders so
     * that saving does not delete them. The removeAll before addAll keeps mOriginalReminders from
     * holding them twice across repeated calls.
     */
    public ArrayList<CalendarEventModel.ReminderEntry> getReminderEntryList() {
        ArrayList<CalendarEventModel.ReminderEntry> reminderList = EventViewUtils.reminderItemsToReminders(this.mReminderViews, this.mReminderMinuteValues, this.mIsAllDay);
        this.mOriginalReminders.removeAll(this.mUnsupportedReminders);
        this.mOriginalReminders.addAll(this.mUnsupportedReminders);
        Collections.sort(this.mOriginalReminders);
        if (this.mUnsupportedReminders != null) {
            reminderList.addAll(this.mUnsupportedReminders);
        }
        return reminderList;
    }

    /**
     * Values already in the preset list are ignored. Any other value is labeled and inserted into
     * the custom lists before the first larger value, so with custom [30, 90] the value 45 lands
     * at index 1. An equal value goes after the existing one, since the test is strict.
     */
    public void addMinutesToList(ArrayList<Integer> minuteValues, ArrayList<String> minuteLabels, int minute) {
        if (this.mContext == null || minuteValues == null || minuteLabels == null) {
            Log.warning(TAG, "addMinutesToList param is null return");
            return;
        }
        int index = minuteValues.indexOf(Integer.valueOf(minute));
        Log.info(TAG, "addMinutesToList minutes:" + minute + " index:" + index);
        if (index != -1) {
            return;
        }
        // For subscription accounts, offsets above 60 minutes are labeled after adding the minutes
        // from the start time to getTimestampAtNineAM of the start time.
        String label = Utils.isSubscriptionAccount(this.mAccountType, this.mAccountName) && minute > 60 ? Utils.constructSubscriptionReminderLabel(this.mContext, minute + ((int) ((Utils.getTimestampAtNineAM(this.mStartTimeMillis) - this.mStartTimeMillis) / 60000)), false) : constructReminderLabel(this.mContext, minute, false);
        int countMinutes = this.mCustomMinuteValues.size();
        for (int i = DAY_TYPE; i < countMinutes; i += WEEK_TYPE) {
            if (minute < this.mCustomMinuteValues.get(i).intValue()) {
                this.mCustomMinuteValues.add(i, Integer.valueOf(minute));
                this.mCustomMinuteLabels.add(i, label);
                return;
            }
        }
        this.mCustomMinuteValues.add(Integer.valueOf(minute));
        this.mCustomMinuteLabels.add(label);
    }

    /**
     * Like addMinutesToList but for all-day offsets. A preset hit records the whole number of days
     * (minutes / 1440) in mReminderTimeEntity; a miss builds the label from the entity's current
     * state.
     */
    public void addDayMinutesToList(ArrayList<Integer> dayValues, ArrayList<String> dayLabels, int minute) {
        if (this.mContext == null || dayValues == null || dayLabels == null) {
            Log.warning(TAG, "addMinutesToList param is null return");
            return;
        }
        int index = dayValues.indexOf(Integer.valueOf(minute));
        Log.info(TAG, "addDayMinutesToList minutes:" + minute + " index:" + index);
        if (index != -1) {
            this.mReminderTimeEntity.setReminderValue(minute / 1440);
            return;
        }
        String label = Utils.constructDayReminderLabel(this.mContext, minute, this.mReminderTimeEntity, this.mAllDay);
        int countMinutes = this.mCustomDayValues.size();
        for (int i = DAY_TYPE; i < countMinutes; i += WEEK_TYPE) {
            if (minute < this.mCustomDayValues.get(i).intValue()) {
                this.mCustomDayValues.add(i, Integer.valueOf(minute));
                this.mCustomDayLabels.add(i, label);
                return;
            }
        }
        this.mCustomDayValues.add(Integer.valueOf(minute));
        this.mCustomDayLabels.add(label);
    }

    /**
     * Parses a comma list of method numbers in base 10. An entry that does not parse, such as " 2"
     * with a leading space, logs an error and leaves the list unchanged. Otherwise every method
     * not in the allowed set is removed, so [1, 2, 4] with "1,2" becomes [1, 2].
     */
    public void reduceMethodList(ArrayList<Integer> reminderMethodValues, String calendarAllowedReminders) {
        if (reminderMethodValues == null || calendarAllowedReminders == null) {
            Log.warning(TAG, " reduceMethodList param is null return");
            return;
        }
        String[] parts = calendarAllowedReminders.split(",");
        int prefLen = parts.length;
        int[] allowedReminders = new int[prefLen];
        for (int i = DAY_TYPE; i < prefLen; i += WEEK_TYPE) {
            try {
                allowedReminders[i] = Integer.parseInt(parts[i], 10);
            } catch (NumberFormatException e) {
                Log.error(TAG, "Bad allowed-strings list: '" + parts[i] + "' in '" + calendarAllowedReminders + "'");
                return;
            }
        }
        // Walking from the end means a removal never shifts an index still to be visited.
        for (int index = reminderMethodValues.size() - WEEK_TYPE; index >= 0; index--) {
            int methodValue = reminderMethodValues.get(index).intValue();
            int p = prefLen - WEEK_TYPE;
            while (p >= 0 && methodValue != allowedReminders[p]) {
                p--;
            }
            if (p < 0) {
                reminderMethodValues.remove(index);
            }
        }
    }

    /**
     * Chooses the coarsest unit that divides evenly: 90 stays 90 minutes, 120 becomes 2 hours,
     * 2880 becomes 2 days, and 0 becomes 0 days because it divides by both. abbrev only switches
     * the plural used for the minute case.
     */
    public static String constructReminderLabel(Context context, int minutes, boolean abbrev) {
        if (context == null) {
            return "";
        }
        Resources r = context.getResources();
        int recId = R.plurals.Nminutes_1;
        int value = minutes;
        if (minutes % 60 != 0) {
            if (abbrev) {
                recId = R.plurals.Nmins_1;
            }
        } else if (minutes % 1440 == 0) {
            value = minutes / 1440;
            recId = R.plurals.Ndays_1;
        } else {
            value = minutes / 60;
            recId = R.plurals.Nhours_1;
        }
        String format = r.getQuantityString(recId, value);
        // Locale.ROOT makes the number use ASCII digits whatever the device locale.
        return String.format(Locale.ROOT, format, Integer.valueOf(value));
    }

    /**
     * Only the hour and minute of today's date are changed before formatting. In 24-hour mode 14
     * and 5 give "14:05". In 12-hour mode they give "2:05" plus the before-noon or after-noon
     * string, chosen by isAm and not by the hour.
     */
    public static String dateFormate(int hour, int minute, boolean isAm, Context context) {
        String dateToString;
        SimpleDateFormat sdf = new SimpleDateFormat();
        Date date = new Date();
        date.setHours(hour);
        date.setMinutes(minute);
        if (DateFormat.is24HourFormat(context)) {
            sdf.applyPattern("H:mm");
            dateToString = sdf.format(date);
        } else {
            sdf.applyPattern("h:mm");
            if (isAm) {
                dateToString = sdf.format(date) + " " + context.getResources().getString(R.string.before_noon);
            } else {
                dateToString = sdf.format(date) + " " + context.getResources().getString(R.string.after_noon);
            }
        }
        return dateToString;
    }

    /**
     * Returns the index of minutes in the preset list or passes through the sentinel. For a value
     * not in the list it returns 0 when both custom lists are empty, and otherwise the custom
     * index: 6 if customFlag is set and 11 if not. A null list also gives 0.
     */
    private int findMinutesInReminderList(ArrayList<Integer> reminderValues, boolean customFlag, int minutes) {
        if (reminderValues == null) {
            Log.info(TAG, "values is null return 0");
            return DAY_TYPE;
        } else if (minutes == -1002) {
            // -1002 / -1003: default reminder time stored in preferences (timed / all-day)
            return -1002;
        } else {
            if (minutes == -1003) {
                return -1003;
            }
            int index = reminderValues.indexOf(Integer.valueOf(minutes));
            if (index != -1) {
                return index;
            }
            if (this.mCustomMinuteValues.isEmpty() && this.mCustomDayValues.isEmpty()) {
                Log.info(TAG, "Cannot find minutes (" + minutes + ") in list");
                return DAY_TYPE;
            } else if (customFlag) {
                return 6;
            } else {
                return 11;
            }
        }
    }

    public static String getDateToString(long millSec) {
        Date date = new Date(millSec);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
    }

    /**
     * A null model gives index -1 and so an empty string. The sentinels are labeled from the
     * GeneralPreferences current defaults rather than from the lists.
     */
    private String getReminderText(ArrayList<Integer> reminderList, ArrayList<String> reminderLabels, boolean mReminderDay, CalendarEventModel.ReminderEntry model) {
        int indexValue;
        if (model != null) {
            indexValue = findMinutesInReminderList(reminderList, mReminderDay, model.getMinutes());
        } else {
            indexValue = -1;
        }
        if (indexValue == -1002) {
            return constructReminderLabel(this.mContext, GeneralPreferences.mCurrentDefaultTime, false);
        }
        if (indexValue == -1003) {
            return Utils.constructDayReminderLabel(this.mContext, GeneralPreferences.mCurrentAllDayTime, this.mReminderTimeEntity, this.mAllDay);
        }
        if (indexValue < 0 || reminderLabels == null || reminderLabels.size() <= indexValue) {
            return "";
        }
        return reminderLabels.get(indexValue);
    }

    /**
     * Builds one text from at most five entries, joined by " , ". Each entry is first added to
     * both custom lists, so its label can be found whichever unit is shown; entries with an empty
     * label are skipped.
     */
    public String getReminderValues(boolean mReminderDay, ArrayList<CalendarEventModel.ReminderEntry> eventViewModels) {
        if (eventViewModels == null || eventViewModels.isEmpty()) {
            return "";
        }
        StringBuilder reminderValue = new StringBuilder();
        int size = eventViewModels.size();
        for (int i = DAY_TYPE; i < size && i < MAX_DEFAULT_REMINDER_NUMBER; i++) {
            CalendarEventModel.ReminderEntry reminder = eventViewModels.get(i);
            addMinutesToList(this.mReminderMinuteValues, this.mReminderMinuteLabels, reminder.getMinutes());
            addDayMinutesToList(this.mReminderDayValues, this.mReminderDayLabels, reminder.getMinutes());
            String text = mReminderDay ? getReminderText(this.mReminderDayValues, this.mReminderDayLabels, mReminderDay, reminder) : getReminderText(this.mReminderMinuteValues, this.mReminderMinuteLabels, mReminderDay, reminder);
            if (!TextUtils.isEmpty(text)) {
                if (reminderValue.length() == 0) {
                    reminderValue.append(text);
                } else {
                    reminderValue.append(SPLIT_COMMA);
                    reminderValue.append(text);
                }
            }
        }
        return reminderValue.toString();
    }

    /**
     * The presenter must not be null. New events get from type 1 and existing ones 2, and the row
     * limit is recomputed from the state and template.
     */
    public void setEditEventPresenter(IEditEventPresenter editEventPresenter) {
        this.mEditEventPresenter = editEventPresenter;
        this.mFromType = this.mEditEventPresenter.isNewEvent() ? WEEK_TYPE : 2;
        this.mTemplateType = this.mEditEventPresenter.getTemplateType();
        setMaxReminder(getMaxReminder());
    }

    public void setScanAnalyzeData(AnalyzeData analyzeData) {
        this.mAnalyzeData = analyzeData;
    }

    /**
     * Add state with template 3 allows one reminder, scan-add and import states allow one, and
     * every other case allows MAX_DEFAULT_REMINDER_NUMBER (5).
     */
    private int getMaxReminder() {
        int ret = MAX_DEFAULT_REMINDER_NUMBER;
        if (this.mEventState == 2) {
            if (this.mTemplateType == 3) {
                return WEEK_TYPE;
            }
        } else if ((this.mEventState == 4) | (this.mEventState == 5)) {
            return WEEK_TYPE;
        }
        return ret;
    }

    /**
     * Sets the stored and the switch alarm flags to the same value, so saveClockAlarm writes
     * nothing until a switch changes. It is also the only place that sets mIsAllDay.
     */
    public void setHasClockAlarm(boolean isHasAlarm, boolean isAllDay) {
        this.mHasClockAlarm = isHasAlarm;
        this.mSwitchClockAlarm = isHasAlarm;
        this.mIsAllDay = isAllDay;
    }

    private class RemoveReminderLayoutCallback implements View.OnClickListener {
        private RemoveReminderLayoutCallback() {
        }

        @Override
        public void onClick(View view) {
            EventReminderHelper.this.removeReminderLayout(view);
        }
    }

    /**
     * Only for a FloatViewActivity in float mode: resizes the dialog for the float window and
     * registers it as that activity's current dialog.
     */
    private void resetDialogForFloatView(Dialog dialog) {
        if ((this.mActivity instanceof FloatViewActivity) && ((FloatViewActivity) this.mActivity).isFloatView()) {
            FloatWindowUtil.setDialogWidthForFloatActivity(dialog, this.mReminderParentLayout, this.mActivity, true);
            ((FloatViewActivity) this.mActivity).setCurrentDialog(dialog);
        }
    }

    /**
     * When no rows exist the preference defaults are set to -1, so the first row always takes
     * mDefaultReminderTime (10) or mDefaultReminderDayTime (0). Later rows use the preference
     * value, turning the -1002 or -1003 sentinel into 0, and getDefaultReminderTimes moves it to a
     * value not already shown. A birthday all-day row starts at -540.
     */
    private void addReminder() {
        CalendarReporter.reportEventAddRemind();
        if (this.mReminderViews.isEmpty()) {
            this.mDefaultReminderMinutes = -1;
            this.mDefaultReminderDays = -1;
        }
        Log.info(TAG, "click addReminder mIsAllDay " + this.mIsAllDay);
        if (!this.mIsAllDay) {
            if (this.mDefaultReminderMinutes == -1) {
                this.mDefaultReminderTime = getDefaultReminderTimes(this.mReminderListForMinOrDays, this.mDefaultMinuteValues, this.mDefaultReminderTime, false);
                addReminder(this.mActivity, this.mReminderParentLayout, this.removeListener, this.mReminderViews, CalendarEventModel.ReminderEntry.valueOf(this.mDefaultReminderTime, WEEK_TYPE), this.mMaxReminders, (ReminderItemClickListener) new ShowReminderTimeListClickListener(), isShowAddButton(), this.mAllDay);
            } else {
                if (this.mDefaultReminderMinutes == -1002) {
                    this.mDefaultReminderMinutes = DAY_TYPE;
                }
                this.mDefaultReminderMinutes = getDefaultReminderTimes(this.mReminderListForMinOrDays, this.mDefaultMinuteValues, this.mDefaultReminderMinutes, false);
                addReminder(this.mActivity, this.mReminderParentLayout, this.removeListener, this.mReminderViews, CalendarEventModel.ReminderEntry.valueOf(this.mDefaultReminderMinutes, WEEK_TYPE), this.mMaxReminders, (ReminderItemClickListener) new ShowReminderTimeListClickListener(), isShowAddButton(), this.mAllDay);
            }
        } else if (this.mDefaultReminderDays == -1) {
            this.mDefaultReminderDayTime = getDefaultReminderTimes(this.mReminderListForMinOrDays, this.mDefaultDayValues, this.mDefaultReminderDayTime, true);
            addReminder(this.mActivity, this.mReminderParentLayout, this.removeListener, this.mReminderViews, CalendarEventModel.ReminderEntry.valueOf(this.mIsBirthDay ? -540 : this.mDefaultReminderDayTime, WEEK_TYPE), this.mMaxReminders, (ReminderItemClickListener) new ShowReminderTimeListClickListener(), isShowAddButton(), this.mAllDay);
        } else {
            if (this.mDefaultReminderDays == -1003) {
                this.mDefaultReminderDays = DAY_TYPE;
            }
            this.mDefaultReminderDays = getDefaultReminderTimes(this.mReminderListForMinOrDays, this.mDefaultDayValues, this.mDefaultReminderDays, true);
            addReminder(this.mActivity, this.mReminderParentLayout, this.removeListener, this.mReminderViews, CalendarEventModel.ReminderEntry.valueOf(this.mDefaultReminderDays, WEEK_TYPE), this.mMaxReminders, (ReminderItemClickListener) new ShowReminderTimeListClickListener(), isShowAddButton(), this.mIsAllDay);
        }
        EventViewUtils.updateAddReminderButton(this.mReminderParentLayout, this.mReminderViews, this.mMaxReminders, isShowAddButton());
    }

    /**
     * Returns defaultTime unchanged when there are no rows or when rows fill the candidate array
     * minus one (10 timed or 5 all-day). Otherwise EventViewUtils picks the time from the rows and
     * the candidates.
     */
    private int getDefaultReminderTimes(ArrayList<Integer> reminderListForMinOrDays, int[] defaultMinuteValues, int defaultTime, boolean isAllDay) {
        if (this.mReminderViews.isEmpty() || this.mReminderViews.size() >= defaultMinuteValues.length - WEEK_TYPE) {
            return defaultTime;
        }
        return EventViewUtils.getDefaultReminderTimes(this.mReminderViews, defaultMinuteValues, defaultTime, isAllDay);
    }

    /**
     * Returns early only when every list is loaded and no allowed-reminders string is set. Called
     * from init before any reminder method labels are stored, so the resource lists are reloaded
     * there. Birthday events take their day values from the birthday array.
     */
    private void prepareReminders() {
        if (this.mReminderMinuteValues != null && this.mReminderMinuteLabels != null && this.mReminderMethodValues != null && this.mReminderMethodLabels != null && this.mCalendarAllowedReminders == null) {
            return;
        }
        Resources res = this.mActivity.getResources();
        this.mReminderMinuteValues = EventViewUtils.loadIntegerArray(res, R.array.reminder_minutes_values);
        this.mReminderMinuteLabels = Utils.formatHasNumStringListWithLocale(EventViewUtils.loadStringArray(res, R.array.reminder_minutes_labels));
        this.mReminderDayLabels = Utils.formatHasNumStringListWithLocale(EventViewUtils.loadStringArray(res, R.array.event_reminder_days_labels));
        if (this.mIsBirthDay) {
            this.mReminderDayValues = EventViewUtils.loadIntegerArray(res, R.array.event_reminder_birthday_values);
        } else {
            this.mReminderDayValues = EventViewUtils.loadIntegerArray(res, R.array.reminder_days_values);
        }
        this.mReminderMethodValues = EventViewUtils.loadIntegerArray(res, R.array.reminder_methods_values);
        ArrayList<String> reminderMethodLabels = EventViewUtils.loadStringArray(res, R.array.reminder_methods_labels);
        this.mReminderMethodLabels = reminderMethodLabels;
        if (this.mCalendarAllowedReminders != null) {
            EventViewUtils.reduceMethodList(this.mReminderMethodValues, reminderMethodLabels, this.mCalendarAllowedReminders);
        }
        View view = this.mReminderParentLayout;
        if (view != null) {
            view.invalidate();
        }
    }

    /**
     * Expects the clicked view to sit three levels below the row's LinearLayout and removes that
     * row from its parent. Cast or lookup failures are logged, and the list removal, button
     * refresh, report and callback still run afterwards.
     */
    public void removeReminderLayout(View view) {
        LinearLayout viewGroup = null;
        try {
            if (view.getParent() == null || view.getParent().getParent() == null) {
                Log.error(TAG, "removeReminderLayout fail, parent is null.");
                return;
            }
            viewGroup = (LinearLayout) view.getParent().getParent().getParent();
            if (viewGroup != null) {
                ((LinearLayout) viewGroup.getParent()).removeView(viewGroup);
            }
        } catch (ClassCastException e) {
            Log.error(TAG, "removeReminderLayout fail(2) occur ClassCastException");
        } catch (Exception e) {
            Log.error(TAG, "removeReminderLayout fail(3) occur Exception");
        }
        this.mReminderViews.remove(viewGroup);
        EventViewUtils.updateAddReminderButton(this.mReminderParentLayout, this.mReminderViews, this.mMaxReminders, isShowAddButton());
        Log.info(TAG, " remove mReminderViews " + this.mReminderViews);
        CalendarReporter.reportEventRemoveRemind();
        notifyModifiedCallback();
    }

    /**
     * Returns false without building a row when the list is null, already holds maxReminders rows
     * or the parent is null. Otherwise it inflates an item, adds it to the container and the list,
     * and labels it by the index findMinutesInReminderList returns. The sentinels use the stored
     * preference times, 11 and 6 (all-day) use the custom labels, and any other index uses the
     * preset label.
     */
    private boolean addReminder(Activity activity, View reminderFirstRow, View.OnClickListener listener, ArrayList<LinearLayout> reminderViews, CalendarEventModel.ReminderEntry reminderEntryModel, int maxReminders, ReminderItemClickListener callback, boolean addHasButton, boolean isDayType) {
        int value;
        if (reminderViews == null || reminderViews.size() >= maxReminders || reminderFirstRow == null) {
            return false;
        }
        boolean isDefault = reminderFirstRow.getId() == R.id.lyra_event_custom_reminder_layout;
        LinearLayout reminderItem = (LinearLayout) View.inflate(activity, R.layout.edit_reminder_item_event_info, null);
        if (this.mReminderItemsContainer != null) {
            this.mReminderItemsContainer.addView(reminderItem);
        }
        HwImageView reminderRemove = (HwImageView) reminderItem.findViewById(R.id.reminder_remove);
        // Rows under the lyra custom layout get no remove or click handlers. The click handler is
        // set only when the account info allows changing reminders.
        if (!isDefault) {
            reminderRemove.setOnClickListener(listener);
            if (HnUtils.isCanModifyReminderOrPriorityByAccountInfo(this.mAccountType, this.mAccountName)) {
                reminderItem.setOnClickListener(callback);
            }
        }
        // 0 and 8 are View.VISIBLE and View.GONE.
        reminderRemove.setVisibility(addHasButton ? DAY_TYPE : 8);
        CustomTextView reminderMinutesValue = (CustomTextView) reminderItem.findViewById(R.id.reminder_minutes_value);
        ArrayList<Integer> reminderValues = isDayType ? this.mReminderDayValues : this.mReminderMinuteValues;
        ArrayList<String> reminderLabels = isDayType ? this.mReminderDayLabels : this.mReminderMinuteLabels;
        if (reminderEntryModel != null) {
            value = findMinutesInReminderList(reminderValues, this.mIsAllDay, reminderEntryModel.getMinutes());
        } else {
            value = -1;
        }
        // The row's position in the container is stored on its text view before the label is set.
        reminderMinutesValue.setChildIndex(this.mReminderItemsContainer.indexOfChild(reminderItem));
        Log.info(TAG, "addReminder layout add button " + addHasButton + " newReminder " + (reminderEntryModel != null ? Integer.valueOf(reminderEntryModel.getMinutes()) : "null") + "  max " + maxReminders + " checkedItem" + value);
        if (value == -1002) {
            String reminderText = constructReminderLabel(this.mContext, this.mContext.getSharedPreferences("com.android.calendar_preferences", DAY_TYPE).getInt("reminder_time", DAY_TYPE), false);
            updateReminderTextString(reminderMinutesValue, String.valueOf(11), reminderText, reminderEntryModel.getMinutes());
        } else if (value == -1003) {
            String dayReminderText = Utils.constructDayReminderLabel(this.mContext, this.mContext.getSharedPreferences("com.android.calendar_preferences", DAY_TYPE).getInt("allday_reminder_Time", DAY_TYPE), this.mReminderTimeEntity, this.mAllDay);
            updateReminderTextString(reminderMinutesValue, String.valueOf(6), dayReminderText, reminderEntryModel.getMinutes());
        } else if (value == CUSTOM_INDEX) {
            int index = this.mCustomMinuteValues.indexOf(Integer.valueOf(reminderEntryModel.getMinutes()));
            if (index != -1) {
                String customMinuteText = this.mCustomMinuteLabels.get(index);
                updateReminderTextString(reminderMinutesValue, String.valueOf(value), customMinuteText, reminderEntryModel.getMinutes());
            } else {
                Log.warning(TAG, "new Reminder minutes: " + reminderEntryModel.getMinutes());
            }
        } else if (value != 6 || !isDayType) {
            if (value >= 0 && reminderLabels != null && reminderLabels.size() > value) {
                updateReminderTextString(reminderMinutesValue, String.valueOf(value), reminderLabels.get(value), reminderEntryModel.getMinutes());
            }
        } else {
            int dayIndex = this.mCustomDayValues.indexOf(Integer.valueOf(reminderEntryModel.getMinutes()));
            if (dayIndex != -1) {
                String customDayText = this.mCustomDayLabels.get(dayIndex);
                updateReminderTextString(reminderMinutesValue, String.valueOf(value), customDayText, reminderEntryModel.getMinutes());
            } else {
                Log.warning(TAG, "new Reminder minutes: " + reminderEntryModel.getMinutes());
            }
        }
        // Links the listener to this row's text view, so onClick and the dialogs read and change
        // this row's label and custom time.
        if (callback != null) {
            callback.setCustomTextView(reminderMinutesValue);
            if (!isDefault && HnUtils.isCanModifyReminderOrPriorityByAccountInfo(this.mAccountType, this.mAccountName)) {
                reminderItem.setOnClickListener(callback);
                reminderItem.setFocusable(true);
            }
        }
        reminderViews.add(reminderItem);
        return true;
    }

    private void clearReminderContainer() {
        if (this.mReminderItemsContainer != null) {
            this.mReminderItemsContainer.removeAllViews();
        }
        this.mReminderViews.clear();
    }

    /**
     * Returns false whenever the account cannot change reminders. It returns true in the add, edit
     * and scan-add states. In the info state it is true only outside the lyra layout and when the
     * account name is not an education calendar.
     */
    private boolean isShowAddButton() {
        if (!HnUtils.isCanModifyReminderOrPriorityByAccountInfo(this.mAccountType, this.mAccountName)) {
            return false;
        }
        if (this.mEventState == 2 || this.mEventState == 3 || this.mEventState == 4) {
            return true;
        }
        if (this.mEventState == 1 && !this.misInward) {
            return !EduCalendarUtils.isEduCalendarByName(this.mAccountName);
        }
        return false;
    }

    public void setMaxReminder(int maxReminders) {
        this.mMaxReminders = maxReminders;
    }

    public void setAllowedReminders(String calendarAllowedReminders) {
        this.mCalendarAllowedReminders = calendarAllowedReminders;
    }

    public void setModifiedCallback(IReminderModified callback) {
        this.mModifiedCallback = callback;
    }

    /**
     * Maps a snooze interval to a percentage-like value: 10 gives 20, 15 gives 40, 20 gives 60, 25
     * gives 80, 30 gives 100, and anything else 0.
     */
    private int getSnoozeMin(int snoozeMin) {
        if (snoozeMin == 10) {
            return 20;
        }
        if (snoozeMin == 15) {
            return 40;
        }
        if (snoozeMin == 20) {
            return 60;
        }
        if (snoozeMin == 25) {
            return 80;
        }
        return snoozeMin == 30 ? 100 : 0;
    }

    /**
     * Maps a snooze count to 50 for 3, 100 for 5, and 0 for any other count.
     */
    private int getSnoozeTimers(int snoozeNum) {
        if (snoozeNum == 3) {
            return 50;
        }
        return snoozeNum == 5 ? 100 : 0;
    }

    /**
     * One instance per reminder row. It owns that row's text view, the preset list dialog and the
     * number-picker dialog, and it writes the choices back through the outer helper.
     */
    public class ShowReminderTimeListClickListener implements ReminderItemClickListener {
        /**
         * Built during field initialization, so the pickers and type array are set here before the
         * field declarations further down are reached. Those fields have no initializer of their
         * own and so keep these values; giving them one would reset them after this call.
         */
        private AlertDialog mCustomTimeDialog = initTimeSelectDialog();
        private HwCardLinearLayout mCustomReminder;
        private HwSwitch mCustomSwitch;
        private CustomTextView mTextView;

        ShowReminderTimeListClickListener() {
        }

        private AlertDialog initTimeSelectDialog() {
            AlertDialog.Builder builder = new AlertDialog.Builder(EventReminderHelper.this.mActivity);
            View timeDialogLayout = LayoutInflater.from(EventReminderHelper.this.mActivity).inflate(R.layout.custom_reminder_dialog, (ViewGroup) null, false);
            this.mCustomReminder = (HwCardLinearLayout) timeDialogLayout.findViewById(R.id.repeat_container);
            this.mCustomSwitch = (HwSwitch) timeDialogLayout.findViewById(R.id.reminder_switch);
            int textColorPrimary = EventReminderHelper.this.mActivity.getResources().getColor(R.color.magic_text_primary);
            // The switch's own listener runs first, and then mSwitchClockAlarm follows the switch,
            // so the choice survives after the dialog closes.
            this.mCustomSwitch.setOnCheckedChangeListener(new ReminderSwitchChangeListener(EventReminderHelper.this.mActivity, EventReminderHelper.this.mFromType, EventReminderHelper.this.mTemplateType) {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isEnabled) {
                    setType(EventReminderHelper.this.mFromType);
                    super.onCheckedChanged(buttonView, isEnabled);
                    EventReminderHelper.this.mSwitchClockAlarm = isEnabled;
                }
            });
            this.mCustomSwitch.setChecked(EventReminderHelper.this.mSwitchClockAlarm);
            if (this.mCustomReminder != null) {
                this.mCustomReminder.setSceneType(3);
            }
            this.mReminderNumberPicker = (HwAdvancedNumberPicker) timeDialogLayout.findViewById(R.id.reminder_dialog_number_selector);
            this.mReminderNumberPicker.setBendDirection(1);
            this.mReminderNumberPicker.setMinValue(EventReminderHelper.WEEK_TYPE);
            this.mReminderNumberPicker.setMaxValue(EventReminderHelper.MAX_MINUTE);
            this.mReminderNumberPicker.setValue(EventReminderHelper.WEEK_TYPE);
            this.mReminderNumberPicker.setWrapSelectorWheel(true);
            this.mReminderNumberPicker.setOnValueChangedListener(null);
            this.mReminderNumberPicker.setSelectorPaintColor(textColorPrimary);
            this.mTimeTypeArrayStr = EventReminderHelper.this.mActivity.getResources().getStringArray(R.array.reminder_numberpicker_type);
            this.mTimeTypeNumberPicker = (HwAdvancedNumberPicker) timeDialogLayout.findViewById(R.id.reminder_time_type_selector);
            this.mTimeTypeNumberPicker.setBendDirection(-1);
            this.mTimeTypeNumberPicker.setDisplayedValues(this.mTimeTypeArrayStr);
            this.mTimeTypeNumberPicker.setMinValue(EventReminderHelper.DAY_TYPE);
            this.mTimeTypeNumberPicker.setMaxValue(EventReminderHelper.TIME_TYPE_WEEK);
            this.mTimeTypeNumberPicker.setSelectorPaintColor(textColorPrimary);
            // Rescales the number picker for the chosen unit: 0 is 1 to 59 minutes, 1 is 1 to 24
            // hours, and 2 and 3 are 1 to 99 days or weeks. Other values are logged and ignored.
            this.mTimeTypeNumberPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
                if (newVal == 0) {
                    this.mReminderNumberPicker.setMinValue(EventReminderHelper.WEEK_TYPE);
                    this.mReminderNumberPicker.setMaxValue(EventReminderHelper.MAX_MINUTE);
                } else if (newVal != EventReminderHelper.WEEK_TYPE) {
                    if (newVal != 2) {
                        if (newVal != EventReminderHelper.TIME_TYPE_WEEK) {
                            Log.info(EventReminderHelper.TAG, "Unexpected value: " + newVal);
                            return;
                        }
                    }
                    this.mReminderNumberPicker.setMinValue(EventReminderHelper.WEEK_TYPE);
                    this.mReminderNumberPicker.setMaxValue(EventReminderHelper.DEFAULT_MAX);
                } else {
                    this.mReminderNumberPicker.setMinValue(EventReminderHelper.WEEK_TYPE);
                    this.mReminderNumberPicker.setMaxValue(EventReminderHelper.MAX_HOUR);
                }
            });
            builder.setTitle(EventReminderHelper.this.mActivity.getResources().getString(R.string.custom_time));
            // Converts the picker pair to minutes: 3 hours gives 180, 2 days 2880 and 1 week
            // 10080. A value already used by another row removes this row; otherwise the value is
            // added to the custom list and the row is labeled with CUSTOM_INDEX. Stored non-task
            // events are then saved; otherwise only the alarm flag goes to the model.
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    int number;
                    int repeatPos = ShowReminderTimeListClickListener.this.mTimeTypeNumberPicker.getValue();
                    int value = ShowReminderTimeListClickListener.this.mReminderNumberPicker.getValue();
                    String string;
                    if (repeatPos == 0) {
                        number = value;
                        string = EventReminderHelper.this.mActivity.getResources().getQuantityString(R.plurals.Nminutes_1, number, Integer.valueOf(number));
                    } else if (repeatPos == EventReminderHelper.WEEK_TYPE) {
                        number = value * 60;
                        string = EventReminderHelper.this.mActivity.getResources().getQuantityString(R.plurals.Nhours_1, value, Integer.valueOf(value));
                    } else if (repeatPos == 2) {
                        number = value * 1440;
                        string = EventReminderHelper.this.mActivity.getResources().getQuantityString(R.plurals.Ndays_1, value, Integer.valueOf(value));
                    } else {
                        number = value * 10080;
                        string = EventReminderHelper.this.mActivity.getResources().getQuantityString(R.plurals.Nweeks_1, value, Integer.valueOf(value));
                        Log.info(EventReminderHelper.TAG, "No Select Time");
                    }
                    Log.i(EventReminderHelper.TAG, "onClick item " + ShowReminderTimeListClickListener.this.mTextView.getCustomTime());
                    // The number pickers start at 1, so number is at least 1 and this block runs
                    // whenever mCustomMinuteValues is present.
                    if (number != 0 && EventReminderHelper.this.mCustomMinuteValues != null) {
                        if (EventViewUtils.isDuplicateCustomReminder(EventReminderHelper.this.mReminderViews, ShowReminderTimeListClickListener.this.mTextView, EventReminderHelper.this.mCustomMinuteValues, number)) {
                            EventReminderHelper.this.removeReminderLayout(ShowReminderTimeListClickListener.this.mTextView);
                        } else {
                            EventReminderHelper.this.mCustomMinuteValues.add(Integer.valueOf(number));
                            EventReminderHelper.this.updateReminderTextString(ShowReminderTimeListClickListener.this.mTextView, String.valueOf(EventReminderHelper.CUSTOM_INDEX), string, number);
                        }
                        if (!EventReminderHelper.this.isTask()) {
                            if (EventReminderHelper.this.mEventId != -1) {
                                EventReminderHelper.this.saveReminders(EventReminderHelper.this.mEventId);
                                EventReminderHelper.this.saveClockAlarm();
                                return;
                            }
                            ShowReminderTimeListClickListener.this.updateAlarmClock();
                            return;
                        }
                        ShowReminderTimeListClickListener.this.updateAlarmClock();
                    }
                }
            });
            // Cancel restores the switch flag from the stored value only for the column view;
            // elsewhere any toggle made in the dialog stays in mSwitchClockAlarm.
            builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                if (EventReminderHelper.this.mIsInColumn) {
                    EventReminderHelper.this.mSwitchClockAlarm = EventReminderHelper.this.mHasClockAlarm;
                }
            });
            builder.setView(timeDialogLayout);
            return builder.create();
        }

        /**
         * Does nothing without a presenter. The model and scan data take the custom dialog's
         * switch state, and the presenter is told to refresh its save state.
         */
        private void updateAlarmClock() {
            if (EventReminderHelper.this.mEditEventPresenter != null) {
                if (EventReminderHelper.this.mEditEventPresenter.getModel() != null) {
                    EventReminderHelper.this.mEditEventPresenter.getModel().setAlarmClock(this.mCustomSwitch.isChecked());
                }
                if (EventReminderHelper.this.mAnalyzeData != null) {
                    EventReminderHelper.this.mAnalyzeData.setIsAlarmClock(this.mCustomSwitch.isChecked());
                }
                EventReminderHelper.this.mEditEventPresenter.notifyEditEventSaveState();
            }
        }

        private class ReminderHolder {
            View line;
            HwRadioButton radioButton;
            HwTextView textView;

            ReminderHolder() {
            }
        }

        private AlertDialog mNormalTimeDialog = null;
        private ReminderAdapter mReminderAdapter;
        private HwAdvancedNumberPicker mReminderNumberPicker;
        private String[] mTimeTypeArrayStr;
        private HwAdvancedNumberPicker mTimeTypeNumberPicker;

        /**
         * Works on copies of the label and value lists, so edits made while the dialog is open do
         * not change the helper's lists. The checked row comes from the text view's label tag and
         * is 0 when there is none. A new list dialog is built on each click.
         */
        @Override
        public void onClick(View v) {
            int indexValues;
            if (EventReminderHelper.this.mEditEventPresenter != null) {
                EventReminderHelper.this.mEditEventPresenter.sendEvent(EventReminderHelper.WEEK_TYPE, (Object) null);
                EventReminderHelper.this.mEditEventPresenter.hideSoftInput(false);
            }
            ArrayList<String> reminderDayLabels = new ArrayList<>(EventReminderHelper.this.mAllDay ? EventReminderHelper.this.mReminderDayLabels : EventReminderHelper.this.mReminderMinuteLabels);
            ArrayList<Integer> reminderDayValue = new ArrayList<>(EventReminderHelper.this.mAllDay ? EventReminderHelper.this.mReminderDayValues : EventReminderHelper.this.mReminderMinuteValues);
            if (this.mTextView.getTextLabel() != null) {
                indexValues = Utils.stringToInt(this.mTextView.getTextLabel());
            } else {
                indexValues = EventReminderHelper.DAY_TYPE;
            }
            initClickItemDialog(reminderDayLabels, reminderDayValue, indexValues);
            HnDialogUtils.safeDialogShow(EventReminderHelper.this.mActivity, this.mNormalTimeDialog);
            EventReminderHelper.this.mActiveReminderListener = this;
            EventReminderHelper.this.resetDialogForFloatView(this.mNormalTimeDialog);
        }

        /**
         * Position 0 starts with the alarm switch off and disabled, and every other position shows
         * the current flag. The switch listener refreshes the presenter's save state only for
         * unsaved non-task events.
         */
        private void initClickItemDialog(ArrayList<String> reminderTimeLabels, ArrayList<Integer> reminderValues, int checkedItem) {
            AlertDialog.Builder builder = new AlertDialog.Builder(EventReminderHelper.this.mActivity);
            LayoutInflater inflate = LayoutInflater.from(EventReminderHelper.this.mActivity);
            View timeView = inflate.inflate(R.layout.reminder_list_layout, (ViewGroup) null);
            EventReminderHelper.this.mReminderSwitch = (HwSwitch) timeView.findViewById(R.id.reminder_switch);
            if (checkedItem == 0) {
                EventReminderHelper.this.mReminderSwitch.setChecked(false);
                EventReminderHelper.this.mReminderSwitch.setEnabled(false);
            } else {
                EventReminderHelper.this.mReminderSwitch.setChecked(EventReminderHelper.this.mSwitchClockAlarm);
                EventReminderHelper.this.mReminderSwitch.setEnabled(true);
            }
            EventReminderHelper.this.mReminderSwitch.setOnCheckedChangeListener(new ReminderSwitchChangeListener(EventReminderHelper.this.mActivity, EventReminderHelper.this.mFromType, EventReminderHelper.this.mTemplateType) {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    super.onCheckedChanged(buttonView, isChecked);
                    if (EventReminderHelper.this.mEventId == -1 && !EventReminderHelper.this.mIsTask && EventReminderHelper.this.mEditEventPresenter != null) {
                        EventReminderHelper.this.mEditEventPresenter.notifyEditEventSaveState();
                    }
                }
            });
            ListView listView = (ListView) timeView.findViewById(R.id.reminder_list_view);
            // The last position opens the custom path. Position 0, or a preset already used by
            // another row, removes this row, turns the alarm off (saving it or updating the
            // model), closes the dialog and resets snooze data. In every case the adapter then
            // marks the tapped position.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    EventReminderHelper.this.mReminderSwitch.setEnabled(true);
                    if (position == reminderTimeLabels.size() - EventReminderHelper.WEEK_TYPE) {
                        ShowReminderTimeListClickListener.this.handleCustomItemClick();
                    } else if (position == 0 || EventViewUtils.isDuplicateReminder(EventReminderHelper.this.mReminderViews, ShowReminderTimeListClickListener.this.mTextView, position)) {
                        EventReminderHelper.this.mReminderSwitch.setChecked(false);
                        EventReminderHelper.this.mReminderSwitch.setEnabled(false);
                        EventReminderHelper.this.removeReminderLayout(ShowReminderTimeListClickListener.this.mTextView);
                        if (EventReminderHelper.this.mEventId != -1) {
                            EventReminderHelper.this.saveClockAlarm();
                        } else if (EventReminderHelper.this.mEditEventPresenter != null) {
                            if (EventReminderHelper.this.mEditEventPresenter.getModel() != null) {
                                EventReminderHelper.this.mEditEventPresenter.getModel().setAlarmClock(false);
                            }
                            if (EventReminderHelper.this.mAnalyzeData != null) {
                                EventReminderHelper.this.mAnalyzeData.setIsAlarmClock(false);
                            }
                            EventReminderHelper.this.mEditEventPresenter.notifyEditEventSaveState();
                        }
                        HnDialogUtils.safeDialogDismiss(EventReminderHelper.this.mActivity, ShowReminderTimeListClickListener.this.mNormalTimeDialog);
                        if (EventReminderHelper.this.mEditEventPresenter != null) {
                            EventReminderHelper.this.mEditEventPresenter.notifyEditEventSaveState();
                        }
                        EventReminderHelper.this.initSnoozeData();
                    }
                    ShowReminderTimeListClickListener.this.mReminderAdapter.setSelectPosition(position);
                    ShowReminderTimeListClickListener.this.mReminderAdapter.notifyDataSetChanged();
                }
            });
            this.mReminderAdapter = new ReminderAdapter(reminderTimeLabels, checkedItem);
            listView.setAdapter(this.mReminderAdapter);
            builder.setView(timeView);
            builder.setTitle(R.string.reminders_label);
            builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                if (EventReminderHelper.this.mIsInColumn) {
                    EventReminderHelper.this.mSwitchClockAlarm = EventReminderHelper.this.mHasClockAlarm;
                }
            }).setPositiveButton(android.R.string.ok, (dialogInterface, which) -> {
                // For non-tasks an unsaved event writes the switch state into the model without a
                // null check on the model, while a stored event goes through saveClockAlarm. The
                // custom position is skipped here because handleCustomItemClick has already dealt
                // with it.
                EventReminderHelper.this.mSwitchClockAlarm = EventReminderHelper.this.mReminderSwitch.isChecked();
                int pos = this.mReminderAdapter.getSelectPosition();
                if (!EventReminderHelper.this.mAllDay) {
                    CalendarReporter.reportEditReminderTime(pos);
                } else {
                    CalendarReporter.reportCreateEventAllDayReminderType(pos);
                }
                if (!EventReminderHelper.this.isTask()) {
                    if (EventReminderHelper.this.mEventId == -1) {
                        EventReminderHelper.this.mEditEventPresenter.getModel().setAlarmClock(EventReminderHelper.this.mReminderSwitch.isChecked());
                        if (EventReminderHelper.this.mAnalyzeData != null) {
                            EventReminderHelper.this.mAnalyzeData.setIsAlarmClock(EventReminderHelper.this.mReminderSwitch.isChecked());
                        }
                    } else {
                        EventReminderHelper.this.saveClockAlarm();
                    }
                }
                if (pos != reminderTimeLabels.size() - EventReminderHelper.WEEK_TYPE) {
                    handleReminderItemClick(pos, reminderTimeLabels, reminderValues);
                }
                if (EventReminderHelper.this.mEditEventPresenter != null) {
                    EventReminderHelper.this.mEditEventPresenter.notifyEditEventSaveState();
                }
            });
            this.mNormalTimeDialog = builder.create();
        }

        /**
         * Relabels the row with the preset at index and its value; the value list must be at least
         * as long as the labels. Stored events are saved at once. mReminderListForMinOrDays is
         * reduced to this single value.
         */
        private void handleReminderItemClick(int index, ArrayList<String> reminderTimeLabels, ArrayList<Integer> reminderValues) {
            if (index < 0 || reminderTimeLabels == null || index >= reminderTimeLabels.size()) {
                Log.error(EventReminderHelper.TAG, "index is invalid.");
                return;
            }
            Log.info(EventReminderHelper.TAG, " handleReminderItemClick select :" + reminderTimeLabels.get(index));
            EventReminderHelper.this.updateReminderTextString(this.mTextView, String.valueOf(index), reminderTimeLabels.get(index), reminderValues.get(index).intValue());
            if (EventReminderHelper.this.mEventId != -1) {
                EventReminderHelper.this.saveReminders(EventReminderHelper.this.mEventId);
            }
            if (EventReminderHelper.this.mReminderListForMinOrDays != null) {
                EventReminderHelper.this.mReminderListForMinOrDays.clear();
                EventReminderHelper.this.mReminderListForMinOrDays.add(reminderValues.get(index));
            }
        }

        /**
         * Records this row in mClickTextView for the picker result. Timed events reuse or rebuild
         * the number-picker dialog and sync its switch. All-day events start
         * ReminderTimePickerActivity with request code 101, passing the current text, the time
         * entity, the switch state, the from type, the template type and the float-view flag.
         */
        private void handleCustomItemClick() {
            HnDialogUtils.safeDialogDismiss(EventReminderHelper.this.mActivity, this.mNormalTimeDialog);
            EventReminderHelper.this.mClickTextView = this.mTextView;
            if (!EventReminderHelper.this.mAllDay) {
                if (this.mCustomTimeDialog == null) {
                    this.mCustomTimeDialog = initTimeSelectDialog();
                } else {
                    this.mCustomSwitch.setChecked(EventReminderHelper.this.mSwitchClockAlarm);
                }
                HnDialogUtils.safeDialogShow(EventReminderHelper.this.mActivity, this.mCustomTimeDialog, true);
                EventReminderHelper.this.resetDialogForFloatView(this.mCustomTimeDialog);
                return;
            }
            Intent intent = new Intent(EventReminderHelper.this.mActivity, ReminderTimePickerActivity.class);
            intent.putExtra("reminderDayString", this.mTextView.getText());
            String textLabel = this.mTextView.getTextLabel();
            int customTimePosition = textLabel != null ? Utils.stringToInt(textLabel) : EventReminderHelper.DAY_TYPE;
            // Before the entity is put into the intent, it is refreshed from the row's custom time
            // for a custom row, or from the preset at the row's index for any other row.
            if (customTimePosition == EventReminderHelper.ALLDAY_CUSTOM_INDEX) {
                Utils.constructDayReminderLabel(EventReminderHelper.this.mActivity, this.mTextView.getCustomTime(), EventReminderHelper.this.mReminderTimeEntity, EventReminderHelper.this.mIsAllDay);
            } else {
                EventReminderHelper.this.updateAllDayReminderEntity(this.mTextView.getTextLabel(), this.mTextView.getCustomTime());
            }
            EventReminderHelper.this.mReminderTimeEntity.putExtrasToIntent(intent);
            intent.putExtra(EventReminderHelper.SWITCH_STATUS, EventReminderHelper.this.mSwitchClockAlarm ? EventReminderHelper.OPEN_CLOCK_ALARM : EventReminderHelper.CLOSE_CLOCK_ALARM);
            intent.putExtra(EventReminderHelper.FROM_TYPE, EventReminderHelper.this.mFromType);
            intent.putExtra(EventReminderHelper.TEMPLATE_TYPE, EventReminderHelper.this.mTemplateType);
            if ((EventReminderHelper.this.mActivity instanceof FloatViewActivity) && ((FloatViewActivity) EventReminderHelper.this.mActivity).isFloatView()) {
                intent.putExtra("isFloatView", true);
            }
            try {
                EventReminderHelper.this.mActivity.startActivityForResult(intent, 101);
            } catch (ActivityNotFoundException e) {
                Log.error(EventReminderHelper.TAG, " createRepeatsDialog startActivityForResult ActivityNotFoundException");
            }
        }

        public void dismissAllDialog() {
            if (!(EventReminderHelper.this.mActivity == null || this.mNormalTimeDialog == null)) {
                HnDialogUtils.safeDialogDismiss(EventReminderHelper.this.mActivity, this.mNormalTimeDialog);
                // Cleared so that the list dialog is not dismissed again until the next onClick
                // builds a new one.
                this.mNormalTimeDialog = null;
            }
            // The custom dialog is kept after dismissal, so handleCustomItemClick can show it
            // again without rebuilding it.
            if (EventReminderHelper.this.mActivity != null && this.mCustomTimeDialog != null) {
                HnDialogUtils.safeDialogDismiss(EventReminderHelper.this.mActivity, this.mCustomTimeDialog);
            }
        }

        @Override
        public void setCustomTextView(CustomTextView customTextView) {
            this.mTextView = customTextView;
        }

        /**
         * Lists the labels with one radio button each; only mSelectPosition is checked, and the OK
         * button reads it back.
         */
        public class ReminderAdapter extends BaseAdapter {
            private ArrayList<String> mReminderTimeLabels;
            private int mSelectPosition;

            public ReminderAdapter(ArrayList<String> labels, int position) {
                this.mReminderTimeLabels = labels;
                this.mSelectPosition = position;
            }

            public void setSelectPosition(int position) {
                this.mSelectPosition = position;
            }

            private int getSelectPosition() {
                return this.mSelectPosition;
            }

            @Override
            public int getCount() {
                return this.mReminderTimeLabels.size();
            }

            @Override
            public Object getItem(int position) {
                return this.mReminderTimeLabels.get(position);
            }

            @Override
            public long getItemId(int position) {
                return (long) position;
            }

            /**
             * Reuses a recycled row only when its tag is a ReminderHolder. A foreign tag leaves
             * the row as it is and logs an error. The last row hides its divider.
             */
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ReminderHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(EventReminderHelper.this.mActivity).inflate(R.layout.reminder_item, parent, false);
                    holder = new ReminderHolder();
                    holder.textView = (HwTextView) convertView.findViewById(R.id.reminder_text_view);
                    holder.line = convertView.findViewById(R.id.line);
                    holder.radioButton = (HwRadioButton) convertView.findViewById(R.id.reminder_radio);
                    convertView.setTag(holder);
                } else if (convertView.getTag() instanceof ReminderHolder) {
                    holder = (ReminderHolder) convertView.getTag();
                } else {
                    Log.error(EventReminderHelper.TAG, "tag not instanceof ReminderHolder");
                    holder = null;
                }
                if (holder != null) {
                    holder.textView.setText(this.mReminderTimeLabels.get(position));
                    if (position == this.mReminderTimeLabels.size() - EventReminderHelper.WEEK_TYPE) {
                        holder.line.setVisibility(8);
                    } else {
                        holder.line.setVisibility(0);
                    }
                    if (this.mSelectPosition == position) {
                        holder.radioButton.setChecked(true);
                    } else {
                        holder.radioButton.setChecked(false);
                    }
                }
                return convertView;
            }
        }
    }
}
